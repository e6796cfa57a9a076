package com.belvara.otocare.activities;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J48's push and J49: a friend push stores the friend list; its notice opens the add-friend screen, where requests are answered and members found and asked. */
public class AddFriendActivityTest extends FriendsTestBase {

    @Test
    public void friendPushStoresTheListAndItsNoticeLeadsToAnsweringAndAsking() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(801, 502, 501, 4);
        befriend(803, 504, 501, 1);
        befriend(804, 503, 501, 1);

        Notification notice = push("1", "9", "Rudi Hartono ingin berteman");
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

    private JsonObject friendship(String id) {
        for (com.google.gson.JsonElement e : server.table("friendships"))
            if (e.getAsJsonObject().get("AccountMobileFriendID").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

}
