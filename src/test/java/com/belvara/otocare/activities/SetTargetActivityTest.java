package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.services.ServiceLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip target of a meet-up, set from the meet-up screen: its admin leads, another member leads, or a destination; and how members hear of it. */
public class SetTargetActivityTest extends FriendsTestBase {

    @Test
    public void adminLeadsTheTripWithArrivalNoticesWithinFiveKilometres() throws Exception {
        DBInterface.UserInterface db = stored();
        SetTargetActivity target = openTarget();
        click(target, R.id.btnSetTripLeader);
        tripLeaderQuestion(R.id.btnYes); // "am I the leader?" yes
        Intent leading = nextScreen(target);
        assertEquals("1", leading.getStringExtra("isAdmin"));
        assertEquals("-6.5971", leading.getStringExtra("lat"));
        SetTripLeaderActivity leader = start(SetTripLeaderActivity.class, leading);
        await(() -> leader.findViewById(R.id.wrapperNotifyAll).hasOnClickListeners());
        GoogleMap map = shownMap(leader);
        located(0, -6.5971, 106.8060); // the first fix, where he stands
        located(1, -6.6010, 106.8100); // he moves on, and the target with him
        await(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().equals(new LatLng(-6.601, 106.81)));

        click(leader, R.id.wrapperNotifyAll);
        NotifyAllActivity notify = start(NotifyAllActivity.class, nextScreen(leader));
        assertEquals(notify.getString(R.string.push_notif_desc_person), text(notify, R.id.tvPushNotifDesc));
        ((CompoundButton) ((ViewGroup) notify.findViewById(R.id.switchPushNotif)).getChildAt(0)).performClick();
        click(notify, R.id.tvRadiusCenter);
        click(notify, R.id.tvLeave);
        shadowOf(notify).clickMenuItem(R.id.action_save);
        await(notify::isFinishing);
        JsonObject onServer = meetUpOnServer();
        assertTrue(onServer.get("IsPushNotification").getAsBoolean());
        assertEquals(5, onServer.get("Radius").getAsInt());
        assertEquals(2, onServer.get("NotifyTypeID").getAsInt());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUp WHERE MeetUpID='41' AND IsPushNotification=1 AND Radius=5 AND NotifyTypeID=2"));

        shadowOf(leader).clickMenuItem(R.id.action_save);
        confirm(leader.getString(R.string.success_set_trip_admin) + " Touring Bandung");
        JsonObject sent = server.received("api/set_trip_meet_up").get(0).json().getAsJsonObject();
        assertEquals(1, sent.get("targetTypeID").getAsInt());
        assertEquals(501, sent.get("refID").getAsLong());
        assertEquals("-6.601", sent.get("latitude").getAsString());
        assertEquals("Jl. Pajajaran 1, Bogor", sent.get("location").getAsString());
        assertEquals("Budi Santoso", meetUpOnServer().get("RefName").getAsString());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUp WHERE MeetUpID='41' AND TargetTypeID=1 AND RefID='501' AND RefName='Budi Santoso'"));
        assertEquals(Activity.RESULT_OK, shadowOf(leader).getResultCode());
        assertTrue(leader.isFinishing());
    }

    @Test
    public void anotherMemberWhoSharesWhereHeIsLeadsTheTrip() throws Exception {
        DBInterface.UserInterface db = stored();
        SetTargetActivity target = openTarget();
        click(target, R.id.btnSetTripLeader);
        tripLeaderQuestion(R.id.btnNo);
        ChooseTripLeaderOtherMemberActivity choose = start(ChooseTripLeaderOtherMemberActivity.class, nextScreen(target));
        ListView members = choose.findViewById(R.id.lvMember);
        await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1); // Andi went offline hours ago

        assertEquals(View.GONE, choose.findViewById(R.id.btnCancel).getVisibility());
        search(choose, R.id.etSearch, "Andi");
        assertEquals(View.VISIBLE, choose.findViewById(R.id.btnCancel).getVisibility()); // the clear picture comes with the text
        await(() -> choose.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        search(choose, R.id.etSearch, "");
        await(() -> members.getVisibility() == View.VISIBLE && members.getAdapter().getCount() == 1);
        View sari = row(members, "Sari Dewi");
        members.performItemClick(sari, 0, 0);
        Intent leading = nextScreen(choose);
        assertEquals("502", leading.getStringExtra("accountMobileID"));
        assertEquals("-6.6", leading.getStringExtra("lat"));

        SetTripLeaderActivity leader = start(SetTripLeaderActivity.class, leading);
        await(() -> leader.findViewById(R.id.wrapperNotifyAll).hasOnClickListeners());
        shadowOf(leader).clickMenuItem(R.id.action_save);
        confirm("Sari Dewi " + leader.getString(R.string.success_set_trip_other_member) + " Touring Bandung");
        JsonObject sent = server.received("api/set_trip_meet_up").get(0).json().getAsJsonObject();
        assertEquals(2, sent.get("targetTypeID").getAsInt());
        assertEquals(502, sent.get("refID").getAsLong());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUp WHERE MeetUpID='41' AND TargetTypeID=2 AND RefID='502' AND RefName='Sari Dewi'"));
        assertEquals(Activity.RESULT_OK, shadowOf(leader).getResultCode());
    }

    @Test
    public void destinationIsThePlaceOfTheMarkerOnceItHasAName() throws Exception {
        DBInterface.UserInterface db = stored();
        SetTargetActivity target = openTarget();
        click(target, R.id.btnSetDestination);
        Intent choosing = nextScreen(target);
        assertEquals(SetDestinationActivity.class.getName(), choosing.getComponent().getClassName());
        SetDestinationActivity destination = start(SetDestinationActivity.class, choosing);
        GoogleMap map = shownMap(destination);
        // The map comes to where the device is, and the search box names the place.
        await(() -> map.getCameraPosition().zoom == 15 && "Jl. Pajajaran 1, Bogor".equals(text(destination, R.id.search_src_text)));

        // A name typed but no place chosen: nothing to set.
        ((SearchView) destination.findViewById(R.id.svPlacesSearch)).setQuery("Gedung Sa", false);
        shadowOf(destination).clickMenuItem(R.id.action_save);
        await(() -> dialogMessage().equals(destination.getString(R.string.choose_destination_warning)));
        assertTrue(server.received("api/set_trip_meet_up").isEmpty());

        // The marker's place, named.
        click(destination, R.id.btnSetLocation);
        await(() -> "Jl. Pajajaran 1, Bogor".equals(text(destination, R.id.search_src_text)));
        shadowOf(destination).clickMenuItem(R.id.action_save);
        confirm("Jl. Pajajaran 1, Bogor " + destination.getString(R.string.success_set_destination) + " Touring Bandung");
        JsonObject sent = server.received("api/set_trip_meet_up").get(0).json().getAsJsonObject();
        assertEquals(3, sent.get("targetTypeID").getAsInt());
        assertEquals("-6.5971", sent.get("latitude").getAsString());
        assertEquals("Jl. Pajajaran 1, Bogor", meetUpOnServer().get("RefName").getAsString());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUp WHERE MeetUpID='41' AND TargetTypeID=3 AND Location='Jl. Pajajaran 1, Bogor'"));
    }

    @Test
    public void destinationAskedWithLocationOffOpensTheDestinationScreenOnceLocationIsOn() throws Exception {
        stored();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SetTargetActivity target = openTarget();
        click(target, R.id.btnSetDestination);
        confirm(target.getString(R.string.gps_option)); // yes: to the location settings
        Intent settings = nextScreen(target);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(target).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(SetDestinationActivity.class.getName(), nextScreen(target).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "in-w360dp-h640dp-hdpi") // a phone's screen, in Indonesian (the app's default language)
    public void theTripLeaderQuestionSaysWhatItAsks() throws Exception {
        stored();
        SetTargetActivity target = openTarget();
        tap(target.findViewById(R.id.btnSetTripLeader));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog is laid out
        View question = ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        TextView title = question.findViewById(R.id.tvTitle), desc = question.findViewById(R.id.tvDesc);
        assertTrue(title.isShown() && desc.isShown());
        assertEquals("Pemimpin perjalanan", title.getText().toString());
        assertEquals("Apakah Anda sendiri yang akan memimpin perjalanan? Pilih Tidak untuk memilih anggota lain sebagai pemimpin.", desc.getText().toString());
        assertEquals("Tidak", ((TextView) question.findViewById(R.id.btnNo)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void theDestinationMapHasTheRoomLeftOnThePhonesScreen() throws Exception {
        stored();
        SetTargetActivity target = openTarget();
        tap(target.findViewById(R.id.btnSetDestination));
        SetDestinationActivity destination = start(SetDestinationActivity.class, nextScreen(target));
        shownMap(destination);
        View map = destination.findViewById(R.id.googleMapAttr), screen = (View) map.getParent();
        // From under "To my location" down to the screen's bottom edge (less the layout's padding).
        assertEquals(destination.findViewById(R.id.btnToMyLocation).getBottom(), map.getTop());
        assertEquals(screen.getHeight() - screen.getPaddingBottom(), map.getBottom());
        assertTrue(map.getHeight() > screen.getHeight() / 2);
    }

    /** Budi's meet-up with Sari (sharing where she is, two minutes ago) and Andi (three hours ago), as the last sync stored it. */
    private DBInterface.UserInterface stored() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        meetUp(41, "Touring Bandung", 501, 502, 503);
        standAt(-6.5971, 106.8060, "Bogor", "Jl. Pajajaran 1, Bogor");
        db.execute("INSERT INTO MeetUp (MeetUpID, Name, Status, TargetTypeID, TotalMember, ModifiedDate) "
                + "VALUES ('41', 'Touring Bandung', 1, 0, '3', '2024-03-01 08:00:00.000')");
        String[][] members = {{"501", "Budi Santoso", "0"}, {"502", "Sari Dewi", "2"}, {"503", "Andi Wijaya", "180"}};
        for (String[] m : members) {
            db.execute("INSERT INTO MeetUpMember (MeetUpID, AccountMobileID, Name, ImageURL, FriendStatusID, Status, ModifiedDate) "
                    + "VALUES ('41', '" + m[0] + "', '" + m[1] + "', '', 4, 1, '2024-03-01 08:00:00.000')");
            db.execute("INSERT INTO MeetUpMemberLocation (MeetUpID, AccountMobileID, Lat, Long, Status, IsLogin, IsShowLocation, ModifiedDate) "
                    + "VALUES ('41', '" + m[0] + "', '-6.6', '106.8', 1, 1, 1, datetime('now', 'localtime', '-" + m[2] + " minutes'))");
        }
        return db;
    }

    /** The meet-up screen's menu item that sets the target. */
    private static SetTargetActivity openTarget() throws InterruptedException {
        MeetUpDetailActivity screen = start(MeetUpDetailActivity.class, new Intent().putExtra("id", "41"));
        tapToolbarItem(screen, R.string.set_target);
        Intent opened = nextScreen(screen);
        assertEquals("501", opened.getStringExtra("accountMobileID"));
        return start(SetTargetActivity.class, opened);
    }

    /** Answers the question whether the user leads the trip. */
    private static void tripLeaderQuestion(int answer) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ListView question = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        question.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        question.layout(0, 0, 800, 2000);
        question.getChildAt(0).findViewById(answer).performClick();
    }

    /** A fix as the framework's location service hands it to the map screen on show: type 0 the first, 1 a later one. */
    private static void located(int type, double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ServiceLocation.packageName).setPackage(app.getPackageName())
                .putExtra("type", type).putExtra("myLatitude", lat).putExtra("myLongitude", lng));
        ShadowLooper.idleMainLooper();
    }

    private JsonObject meetUpOnServer() {
        return server.table("meetUps").get(0).getAsJsonObject();
    }
}
