package com.belvara.otocare.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.FriendsTestBase;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.MeetUpDetailActivity;
import com.belvara.otocare.activities.NewMeetUpActivity;
import com.belvara.otocare.activities.NewMeetUpNameActivity;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The meet-up list, opened from the drawer, a listed meet-up's members, and a new meet-up of two friends with its name, ending in the meet-up screen. */
public class MeetUpListFragmentTest extends FriendsTestBase {

    @Test
    public void newMeetUpOfTwoFriendsIsCreatedAndOpened() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(801, 502, 501, 4);
        befriend(802, 501, 503, 4);
        befriend(803, 504, 501, 1);
        meetUp(41, "Touring Bandung", 501, 502);
        signedInDevice();
        standAt(-6.5971, 106.8060, "Bogor", "Jl. Pajajaran 1, Bogor");

        Main2Activity main = startMain();
        drawerRow(main, R.string.nav_menu_meetup).performClick();
        await(() -> main.findViewById(R.id.lvMeetUp) != null);
        ListView meetUps = main.findViewById(R.id.lvMeetUp);
        await(() -> meetUps.getAdapter() != null && meetUps.getAdapter().getCount() == 1);
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUp WHERE MeetUpID='41' AND Name='Touring Bandung'"));

        // Opened from the list, the meet-up's members (known only to the stand-in) are asked; the admin removes one.
        meetUps.performItemClick(null, 0, 0);
        MeetUpDetailActivity touring = start(MeetUpDetailActivity.class, nextScreen(main));
        ListView members = touring.findViewById(R.id.lvMeetUpMember);
        await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        View sari = row(members, "Sari Dewi");
        members.getOnItemLongClickListener().onItemLongClick(members, sari, members.indexOfChild(sari), 0);
        chooseInPopup(1); // no phone number: make admin, remove
        confirm(touring.getString(R.string.remove_confirmation));
        await(() -> count(db, "SELECT COUNT(*) FROM MeetUpMember WHERE MeetUpID='41' AND AccountMobileID='502' AND Status=0") == 1);
        assertEquals("[501]", server.table("meetUps").get(0).getAsJsonObject().getAsJsonArray("MemberAccountMobileIDs").toString());

        shadowOf(main).clickMenuItem(R.id.actionAddFriend);
        Intent pick = nextScreen(main);
        assertEquals(NewMeetUpActivity.class.getName(), pick.getComponent().getClassName());
        NewMeetUpActivity friends = start(NewMeetUpActivity.class, pick);
        ListView list = friends.findViewById(R.id.lvNewMeetUp);
        await(() -> list.getAdapter().getCount() == 2); // Rudi only asked: no friend yet
        assertEquals(View.GONE, friends.findViewById(R.id.btnCancel).getVisibility()); // no search text to clear
        shadowOf(friends).clickMenuItem(R.id.action_save);
        await(() -> dialogMessage().equals(friends.getString(R.string.validate_new_meet_up)));
        row(list, "Sari Dewi").findViewById(R.id.imgUnselected).performClick();
        row(list, "Andi Wijaya").findViewById(R.id.imgUnselected).performClick();
        shadowOf(friends).clickMenuItem(R.id.action_save);
        Intent naming = nextScreen(friends);
        assertEquals(Arrays.asList("502", "503"), naming.getStringArrayListExtra("listFriend"));

        NewMeetUpNameActivity name = start(NewMeetUpNameActivity.class, naming);
        assertEquals("3", text(name, R.id.tvTotal));
        shadowOf(name).clickMenuItem(R.id.action_save);
        await(() -> dialogMessage().equals(name.getString(R.string.validate_new_meet_up_name)));
        type(name, R.id.etMeetUpName, "Mudik Lebaran");
        shadowOf(name).clickMenuItem(R.id.action_save);

        Intent detail = nextScreen(name);
        assertEquals(MeetUpDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", detail.getStringExtra("id"));
        JsonObject sent = server.received("api/new_meet_up").get(0).json().getAsJsonObject();
        assertEquals("Mudik Lebaran", sent.get("name").getAsString());
        assertEquals("502,503", sent.get("friendAccountMobileIDs").getAsString());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUp WHERE MeetUpID='42' AND Name='Mudik Lebaran' AND TotalMember='3'"));
    }

    /** In Indonesian, the app's default, the new meet-up screen's toolbar offers its save as "Simpan", which asks for the members first. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void newMeetUpSavesAsSimpanInIndonesian() throws Exception {
        storeAccount();
        befriend(801, 502, 501, 4);
        NewMeetUpActivity friends = openNewMeetUp();
        ArrayList<View> save = new ArrayList<>();
        await(() -> {
            friends.getWindow().getDecorView().findViewsWithText(save, "Simpan", View.FIND_VIEWS_WITH_TEXT);
            return !save.isEmpty();
        });
        tap(save.get(0));
        await(() -> dialogMessage().equals("Pilih anggota kopdar"));
    }

    /** On the new meet-up screen, a name in the search box lists only the friends of that name, one of them is added, and the emptied box lists them all again. */
    @Test
    public void newMeetUpSearchListsTheMatchingFriends() throws Exception {
        storeAccount();
        befriend(801, 502, 501, 4);
        befriend(802, 501, 503, 4);
        NewMeetUpActivity friends = openNewMeetUp();
        ListView list = friends.findViewById(R.id.lvNewMeetUp);
        await(() -> list.getAdapter().getCount() == 2);

        // Another connection holds the database as a name is typed, so the search waits; it lets go while the screen lays out
        // the clear button that shows, and the search runs to its end before the list below is laid out.
        SQLiteDatabase other = SQLiteDatabase.openDatabase(friends.getDatabasePath(XConfig.DBName).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        other.beginTransaction();
        friends.findViewById(R.id.btnCancel).addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (!other.isOpen()) return;
            other.endTransaction();
            other.close();
            try {
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
                    if (Arrays.stream(thread.getValue()).anyMatch(at -> at.getClassName().equals(NewMeetUpActivity.class.getName())
                            && at.getMethodName().equals("refreshList"))) thread.getKey().join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        search(friends, R.id.etSearch, "sari");
        await(() -> list.getAdapter().getCount() == 1);
        row(list, "Sari Dewi").findViewById(R.id.imgUnselected).performClick();
        search(friends, R.id.etSearch, "");
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, row(list, "Sari Dewi").findViewById(R.id.imgSelected).getVisibility());
        shadowOf(friends).clickMenuItem(R.id.action_save);
        assertEquals(Arrays.asList("502"), nextScreen(friends).getStringArrayListExtra("listFriend"));
    }

    /** Opens the meet-up list from the drawer, and the new meet-up screen from its toolbar. */
    private NewMeetUpActivity openNewMeetUp() throws Exception {
        Main2Activity main = startMain();
        drawerRow(main, R.string.nav_menu_meetup).performClick();
        await(() -> main.findViewById(R.id.lvMeetUp) != null);
        shadowOf(main).clickMenuItem(R.id.actionAddFriend);
        return start(NewMeetUpActivity.class, nextScreen(main));
    }
}
