package com.belvara.otocare.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.otocare.receiver.GCMReceiver;
import com.belvara.otocare.services.GCMService;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J48's push and J49: a friend push stores the friend list; its notice opens the add-friend screen, where requests are answered and members found and asked. */
public class AddFriendActivityTest extends FriendsTestBase {

    @Test
    public void friendPushStoresTheListAndItsNoticeLeadsToAnsweringAndAsking() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(801, 502, 501, 4);
        befriend(803, 504, 501, 1);
        befriend(804, 503, 501, 1);

        Notification notice = friendPush(db, "Rudi Hartono ingin berteman");
        assertEquals(1, count(db, "SELECT COUNT(*) FROM Friend WHERE FriendStatusID=4 AND Name='Sari Dewi'"));
        assertEquals(2, count(db, "SELECT COUNT(*) FROM Friend WHERE FriendStatusID=1 AND IsRequester=0"));
        Intent opened = tap(notice);
        assertEquals(AddFriendActivity.class.getName(), opened.getComponent().getClassName());

        AddFriendActivity screen = start(AddFriendActivity.class, opened);
        ListView requests = screen.findViewById(R.id.lvFriendRequest);
        await(() -> requests.getAdapter().getCount() == 2);
        row(requests, "Rudi Hartono").findViewById(R.id.btnAccept).performClick();
        await(() -> count(db, "SELECT COUNT(*) FROM Friend WHERE AccountMobileFriendID='803' AND FriendStatusID=4") == 1);
        assertEquals("true", server.received("api/respond_request").get(0).param("accept"));
        assertEquals(4, friendship("803").get("FriendStatusID").getAsInt());
        close("Rudi Hartono " + screen.getString(R.string.friend_accepted));
        await(() -> requests.getAdapter().getCount() == 1);
        row(requests, "Andi Wijaya").findViewById(R.id.btnDecline).performClick();
        confirm(screen.getString(R.string.reject_friend_confirmation));
        await(() -> count(db, "SELECT COUNT(*) FROM Friend WHERE AccountMobileFriendID='804' AND FriendStatusID=3") == 1);
        assertEquals(3, friendship("804").get("FriendStatusID").getAsInt());

        // A search that finds no member says so; one by e-mail finds the member.
        search(screen, R.id.etSearch, "nobody@nowhere");
        await(() -> server.received("api/search_member").size() == 1);
        await(() -> screen.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        search(screen, R.id.etSearch, "andi@");
        ListView found = screen.findViewById(R.id.lvSearch);
        await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.tvNoData).getVisibility());
        row(found, "Andi Wijaya").findViewById(R.id.btnAdd).performClick();
        await(() -> dialogMessage().equals(screen.getString(R.string.request_sent)));
        JsonObject asked = server.received("api/add_friend").get(0).json().getAsJsonObject();
        assertEquals(6, asked.get("Mode").getAsInt());
        assertEquals("503", asked.get("ID").getAsString());
        await(() -> count(db, "SELECT COUNT(*) FROM Friend WHERE ImageOfAccountMobileID='503' AND FriendStatusID=1 AND IsRequester=1") == 1);
    }

    /** A push of category 1 reaches GCMService as GCMReceiver hands it on; the notice it posts. */
    private Notification friendPush(DBInterface.UserInterface db, String text) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new GCMReceiver().onReceive(app, new Intent().putExtra("CategoryID", "1").putExtra("ID", "9")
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
    private static Intent tap(Notification notice) {
        Intent receiver = shadowOf(notice.contentIntent).getSavedIntent();
        return shadowOf(Robolectric.buildActivity(com.belvara.xoom.XOOMNotificationReceiverActivity.class, receiver).setup().get())
                .getNextStartedActivity();
    }

    private JsonObject friendship(String id) {
        for (com.google.gson.JsonElement e : server.table("friendships"))
            if (e.getAsJsonObject().get("AccountMobileFriendID").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

}
