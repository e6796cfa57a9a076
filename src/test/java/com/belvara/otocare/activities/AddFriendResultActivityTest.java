package com.belvara.otocare.activities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.models.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** From the add-friend screen: members found among the device's contacts, Facebook friends and Twitter followings, and asked. */
public class AddFriendResultActivityTest extends SocialTestBase {

    /** Tests only, in place of the device's contacts app: its contacts (id, name, phone numbers). */
    public static class DeviceContacts extends ContentProvider {
        final List<String[]> contacts = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            MatrixCursor rows = new MatrixCursor(phones || !uri.equals(ContactsContract.Contacts.CONTENT_URI)
                    ? new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String[] c : contacts) {
                if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) rows.addRow(new Object[]{c[0], c[1], null, c.length > 2 ? "1" : "0"});
                else if (phones && c[0].equals(args[0])) for (int i = 2; i < c.length; i++) rows.addRow(new Object[]{c[i]});
            }
            return rows;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void followNobody() {
        TwitterApiClient.FOLLOWING.clear();
    }

    @Test
    public void contactsWhoAreMembersAreListedAndAsked() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        account("503").addProperty("PhoneNumber", "0812-3456-0503");
        account("502").addProperty("PhoneNumber", "(0811)222-502");
        DeviceContacts device = Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY).get();
        device.contacts.add(new String[]{"1", "Andi", "+62812-3456-0503"});
        device.contacts.add(new String[]{"2", "Sari", "+62811222502", "0215550100"});
        device.contacts.add(new String[]{"3", "Bengkel Jaya", "0219999"});
        device.contacts.add(new String[]{"4", "No number"});

        AddFriendResultActivity screen = open(R.id.wrapperContacts, 1);
        ListView found = screen.findViewById(R.id.lvAddFriend);
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        assertEquals(3, count(db, "SELECT COUNT(*) FROM Contact"));
        assertEquals(4, count(db, "SELECT COUNT(*) FROM ContactPhone"));
        assertEquals("1", server.received("api/get_member").get(0).param("mode"));
        ask(screen, found, "Andi Wijaya", "503");

        // A name that none of them has: nothing is listed, and it says so.
        assertEquals(View.GONE, screen.findViewById(R.id.btnCancel).getVisibility());
        FriendsTestBase.search(screen, R.id.etSearch, "Rudi");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCancel).getVisibility()); // the clear picture comes with the text
        await(() -> screen.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.getVisibility());
    }

    @Test
    public void facebookFriendsAreListedOnceFacebookIsLinked() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        social("502", 2, "fb-7002");
        AddFriendActivity add = start(AddFriendActivity.class, new Intent());
        // Not linked yet: the screen of linked accounts opens first.
        click(add, R.id.wrapperFacebook);
        Intent linking = nextScreen(add);
        assertEquals(LinkedAccountActivity.class.getName(), linking.getComponent().getClassName());
        LinkedAccountActivity linked = start(LinkedAccountActivity.class, linking);
        click(linked, R.id.llLinkedFb);
        facebookSignIn(linked, "fb-9001", "Budi Santoso", "budi@example.com");
        JsonObject me = new JsonObject();
        me.addProperty("id", "fb-9001");
        me.addProperty("name", "Budi Santoso");
        JsonArray friends = new JsonArray();
        for (String[] f : new String[][]{{"fb-7003", "Andi W."}, {"fb-7002", "Sari D."}, {"fb-7100", "Tono"}}) {
            JsonObject friend = new JsonObject(), picture = new JsonObject(), data = new JsonObject();
            friend.addProperty("id", f[0]);
            friend.addProperty("name", f[1]);
            data.addProperty("url", graph.addPicture(f[0], new byte[]{1}));
            picture.add("data", data);
            friend.add("picture", picture);
            friends.add(friend);
        }
        me.add("friends", friends);
        graph.addUser("token-fb-9001", me);
        XConfig.FB_PAGE_COUNT = 2; // the three friends come in two pages

        AddFriendResultActivity screen = open(add, R.id.wrapperFacebook, 2);
        ListView found = screen.findViewById(R.id.lvAddFriend);
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        assertEquals(3, count(db, "SELECT COUNT(*) FROM FacebookFriendInfo"));
        ask(screen, found, "Sari Dewi", "502");
    }

    @Test
    public void twitterFollowingsAreListedOnceTwitterIsLinked() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        social("503", 3, "4403");
        social("504", 3, "4404");
        AddFriendActivity add = start(AddFriendActivity.class, new Intent());
        click(add, R.id.wrapperTwitter);
        LinkedAccountActivity linked = start(LinkedAccountActivity.class, nextScreen(add));
        click(linked, R.id.llLinkedTw);
        twitterSignIn(linked, 4401L, "budi_s", "Budi Santoso", "budi@example.com");
        await(() -> text(linked, R.id.tvLinkedTw).equals("@budi_s"));
        TwitterApiClient.FOLLOWING.put(4401L, Arrays.asList(user("4403", "andi_w"), user("4404", "rudi_h"), user("4405", "kopi_kita")));
        XConfig.TWITTER_PAGE_COUNT = 2;

        AddFriendResultActivity screen = open(add, R.id.wrapperTwitter, 3);
        ListView found = screen.findViewById(R.id.lvAddFriend);
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        assertEquals(3, count(db, "SELECT COUNT(*) FROM TwitterFriendInfo"));
        ask(screen, found, "Rudi Hartono", "504");
    }

    /** Facebook's members stored before do not stand for the contacts': the contacts ask for all their changes. */
    @Test
    public void contactsAskForTheChangesOfTheirOwnMembers() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("INSERT INTO Member (Mode, ID, AccountMobileID, Name, Status, LastModified) VALUES (2, 'fb-7002', '502', 'Sari Dewi', 1, '2024-06-01 10:00:00.000')");
        Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY).get()
                .contacts.add(new String[]{"1", "Andi", "081234560503"});
        open(R.id.wrapperContacts, 1);
        await(() -> !server.received("api/get_member").isEmpty());
        assertEquals("1900-01-01 00:00:00.000", server.received("api/get_member").get(0).param("lastModified"));
    }

    /** The add-friend screen's way to the members of the source. */
    private static AddFriendResultActivity open(int source, int mode) throws InterruptedException {
        return open(start(AddFriendActivity.class, new Intent()), source, mode);
    }

    private static AddFriendResultActivity open(AddFriendActivity add, int source, int mode) throws InterruptedException {
        click(add, source);
        Intent opened = nextScreen(add);
        assertEquals(AddFriendResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(mode, opened.getIntExtra("mode", 0));
        return start(AddFriendResultActivity.class, opened);
    }

    /** Asks the listed member to be friends: the stand-in gets the request, the row shows it pending. */
    private void ask(AddFriendResultActivity screen, ListView found, String name, String id) throws InterruptedException {
        FriendsTestBase.row(found, name).findViewById(R.id.btnAdd).performClick();
        await(() -> dialogMessage().equals(screen.getString(R.string.request_sent)));
        assertEquals(id, server.received("api/add_friend").get(0).json().getAsJsonObject().get("ID").getAsString());
        await(() -> FriendsTestBase.row(found, name).findViewById(R.id.ivPending).getVisibility() == View.VISIBLE);
    }

    private JsonObject account(String id) {
        for (com.google.gson.JsonElement e : server.table("accounts"))
            if (e.getAsJsonObject().get("AccountMobileID").getAsString().equals(id)) return e.getAsJsonObject();
        throw new AssertionError(id);
    }

    /** The member's account on this social network (2 Facebook, 3 Twitter). */
    private void social(String id, int type, String socialId) {
        JsonObject link = new JsonObject();
        link.addProperty("AccountTypeID", type);
        link.addProperty("AccountID", socialId);
        JsonObject account = account(id);
        if (!account.has("Social")) account.add("Social", new JsonArray());
        account.getAsJsonArray("Social").add(link);
    }

    private static User user(String id, String screenName) {
        User u = new User();
        u.idStr = id;
        u.screenName = screenName;
        u.name = screenName;
        u.profileImageUrl = "https://pbs.example/" + id + "_normal.png";
        return u;
    }
}
