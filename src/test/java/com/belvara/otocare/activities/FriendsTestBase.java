package com.belvara.otocare.activities;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.receiver.GCMReceiver;
import com.belvara.otocare.services.GCMService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers of the friends, meet-up and near-me jobs: what the stand-in holds between Budi
 * (501) and the other seed accounts, where this device stands, and the dialogs the screens ask with.
 */
@Config(shadows = FriendsTestBase.ShadowNamingGeocoder.class)
public abstract class FriendsTestBase extends MainScreenTestBase {

    /** Tests only: every geocoder of the app names the place that the test stands the device at. */
    @Implements(Geocoder.class)
    public static class ShadowNamingGeocoder {
        static List<Address> here = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return here;
        }
    }

    @Before
    public void nowhereNamed() {
        ShadowNamingGeocoder.here = Collections.emptyList();
    }

    /** A friendship on the stand-in: the asker asked the addressee; status 1 asked, 4 friends. */
    protected void befriend(long id, long asker, long addressee, int statusId) {
        JsonObject f = new JsonObject();
        f.addProperty("AccountMobileFriendID", id);
        f.addProperty("AccountMobileID", asker);
        f.addProperty("FriendAccountMobileID", addressee);
        f.addProperty("FriendStatusID", statusId);
        f.addProperty("Status", true);
        f.addProperty("LastModified", "2024-02-0" + (server.table("friendships").size() + 1) + " 10:00:00.000");
        server.table("friendships").add(f);
    }

    /** A meet-up on the stand-in of these members, the first its admin. */
    protected void meetUp(long id, String name, long... members) {
        JsonObject m = new JsonObject();
        m.addProperty("MeetUpID", id);
        m.addProperty("Name", name);
        m.addProperty("Status", true);
        m.addProperty("TargetTypeID", 0);
        m.addProperty("TotalMember", members.length);
        m.addProperty("CreatedDate", "2024-03-01 08:00:00.000");
        m.addProperty("ModifiedDate", "2024-03-01 08:00:00.000");
        JsonArray ids = new JsonArray();
        for (long member : members) ids.add(member);
        m.add("MemberAccountMobileIDs", ids);
        JsonArray admins = new JsonArray();
        admins.add(members[0]);
        m.add("AdminAccountMobileIDs", admins);
        server.table("meetUps").add(m);
    }

    /** The row of the list that shows the name. */
    protected static View row(ListView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText())) return list.getChildAt(i);
        throw new AssertionError(name + " is not listed");
    }

    /** The account's last location on the stand-in, sent the given minutes ago. */
    protected void locate(long account, String lat, String lng, String place, boolean shown, int minutesAgo) {
        JsonObject at = new JsonObject();
        at.addProperty("AccountMobileID", account);
        at.addProperty("Lat", lat);
        at.addProperty("Long", lng);
        at.addProperty("Location", place);
        at.addProperty("IsLogin", true);
        at.addProperty("IsShowLocation", shown);
        at.addProperty("ModifiedDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        server.table("locations").add(at);
    }

    /** This device is where Budi's log-in (session 7001) left it on the stand-in. */
    protected void signedInDevice() {
        JsonObject session = new JsonObject();
        session.addProperty("AccountMobileDeviceID", 7001);
        session.addProperty("AccountMobileID", 501);
        session.addProperty("ClientDeviceID", Util.getClientDeviceID(RuntimeEnvironment.getApplication()));
        session.addProperty("Active", true);
        server.table("sessions").add(session);
    }

    /** The device's GPS fix and what the geocoder names there. */
    protected static void standAt(double lat, double lng, String locality, String line) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.ENGLISH);
        address.setLocality(locality);
        address.setAddressLine(0, line);
        ShadowNamingGeocoder.here = Collections.singletonList(address);
    }

    /** A push of the category about the id reaches GCMService as GCMReceiver hands it on; the notice it posts. */
    protected static Notification push(String category, String id, String text) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new GCMReceiver().onReceive(app, new Intent().putExtra("CategoryID", category).putExtra("ID", id)
                .putExtra("MessageIn", text).putExtra("MessageEn", text));
        Intent started = startedServices().stream().filter(i -> i.getComponent() != null
                && GCMService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        Robolectric.buildService(GCMService.class, started).create().get().onStartCommand(started, 0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] posted = new Notification[1];
        await(() -> (posted[0] = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> text.equals(String.valueOf(shadowOf(n).getContentText()))).findFirst().orElse(null)) != null);
        return posted[0];
    }

    /** Tapping the notice: the framework's receiver screen opens the notice's target. */
    protected static Intent tap(Notification notice) {
        Intent receiver = shadowOf(notice.contentIntent).getSavedIntent();
        return shadowOf(Robolectric.buildActivity(com.belvara.xoom.XOOMNotificationReceiverActivity.class, receiver).setup().get())
                .getNextStartedActivity();
    }

    /** Types into a search box, which waits for a pause in the typing before it searches. */
    protected static void search(android.app.Activity activity, int id, String text) {
        type(activity, id, text);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The titles the screen's toolbar menu shows, once it shows any. */
    protected static List<String> toolbarMenu(android.app.Activity screen) throws InterruptedException {
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        await(() -> menu.size() > 0);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    /** Taps the item of the screen's toolbar menu that has the title. */
    protected static void tapToolbarItem(android.app.Activity screen, int title) throws InterruptedException {
        int at = toolbarMenu(screen).indexOf(screen.getString(title));
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(menu.getItem(at).getItemId(), 0);
    }

    /** Picks the row of the newest list popup. */
    protected static void chooseInPopup(int row) {
        ListView items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        items.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    /** Once the question that starts with the text shows, its first button (OK). */
    protected static void confirm(String question) throws InterruptedException {
        await(() -> dialogMessage().startsWith(question) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Once the message that ends with the text shows, the user closes it. */
    protected static void close(String message) throws InterruptedException {
        await(() -> dialogMessage().endsWith(message) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** The newest question, while it shows. */
    protected static boolean asking() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }
}
