package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import stubs.xoom.FileTransferServer;
import stubs.app.FileTransferRoutes;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meet-up screen, opened from the meet-up list: its members, one removed, the admin handed over on leaving. */
public class MeetUpDetailActivityTest extends FriendsTestBase {

    @Test
    public void adminRemovesAMemberThenHandsOverAndLeaves() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(801, 502, 501, 4);
        befriend(802, 501, 503, 4);
        meetUp(41, "Touring Bandung", 501, 502, 503);
        locate(502, "-6.6000", "106.8000", "Bogor", true, 2);
        locate(503, "-6.9175", "107.6191", "Bandung", true, 3);
        signedInDevice();
        standAt(-6.5971, 106.8060, "Bogor", "Jl. Pajajaran 1, Bogor");

        // The stand-in's notice of the meet-up (category 3) brings its members; tapping it opens the meet-up.
        Intent opened = tap(push("3", "41", "Touring Bandung"));
        assertEquals(MeetUpDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, count(db, "SELECT COUNT(*) FROM MeetUpMember WHERE MeetUpID='41'"));

        MeetUpDetailActivity screen = start(MeetUpDetailActivity.class, opened);
        ListView members = screen.findViewById(R.id.lvMeetUpMember);
        await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        assertEquals("Touring Bandung", text(screen, R.id.tv_toolbar_title));

        // Andi has a phone number: call, make admin, remove.
        View andi = row(members, "Andi Wijaya");
        members.getOnItemLongClickListener().onItemLongClick(members, andi, members.indexOfChild(andi), 0);
        chooseInPopup(2);
        confirm(screen.getString(R.string.remove_confirmation));
        await(() -> count(db, "SELECT COUNT(*) FROM MeetUpMember WHERE MeetUpID='41' AND AccountMobileID='503' AND Status=0") == 1);
        assertEquals("503", server.received("api/remove_meet_up_member").get(0).param("friendAccountMobileID"));
        assertFalse(meetUpOnServer().getAsJsonArray("MemberAccountMobileIDs").toString().contains("503"));

        // Leaving: the admin's toolbar offers the hand-over, and the admin first chooses who takes over.
        assertEquals(Arrays.asList("Edit", "New admin", "Set target"), toolbarMenu(screen));
        tapToolbarItem(screen, R.string.new_admin);
        Intent choose = nextScreen(screen);
        assertEquals(NewAdminActivity.class.getName(), choose.getComponent().getClassName());
        NewAdminActivity admin = start(NewAdminActivity.class, choose);
        assertEquals(View.GONE, admin.findViewById(R.id.btnCancel).getVisibility());
        ListView candidates = admin.findViewById(R.id.lvNewAdmin);
        await(() -> candidates.getAdapter().getCount() == 1); // Andi is gone
        candidates.performItemClick(row(candidates, "Sari Dewi"), 0, 0);
        await(() -> !server.received("api/exit_meet_up").isEmpty());
        assertEquals("[502]", meetUpOnServer().getAsJsonArray("AdminAccountMobileIDs").toString());
        assertEquals("[502]", meetUpOnServer().getAsJsonArray("MemberAccountMobileIDs").toString());
        await(admin::isFinishing);
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUp WHERE MeetUpID='41' AND Status=0"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUpMember WHERE MeetUpID='41' AND AccountMobileID='502' AND IsAdmin=1"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUpMember WHERE MeetUpID='41' AND AccountMobileID='501' AND IsAdmin=0 AND Status=0"));
    }

    /** Edit: the meet-up gets a new name and a photo from the gallery; a blank name is refused. */
    @Test
    public void memberRenamesTheMeetUpAndGivesItAPhoto() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        meetUp(41, "Touring Bandung", 501, 502, 503);
        db.execute("INSERT INTO MeetUp (MeetUpID, Name, Status, TargetTypeID, TotalMember, ModifiedDate) "
                + "VALUES ('41', 'Touring Bandung', 1, 0, '3', '2024-03-01 08:00:00.000')");
        MeetUpDetailActivity screen = start(MeetUpDetailActivity.class, new Intent().putExtra("id", "41"));
        tapToolbarItem(screen, R.string.edit);
        Intent opened = nextScreen(screen);
        assertEquals(EditMeetUpActivity.class.getName(), opened.getComponent().getClassName());
        EditMeetUpActivity editor = start(EditMeetUpActivity.class, opened);
        assertEquals("Touring Bandung", text(editor, R.id.etMeetUpName));
        assertEquals("3", text(editor, R.id.tvTotal));

        type(editor, R.id.etMeetUpName, "  ");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        await(() -> dialogMessage().equals(editor.getString(R.string.validate_new_meet_up_name)));
        assertTrue(server.received("api/edit_meet_up").isEmpty());

        click(editor, R.id.ivPhoto);
        chooseInPopup(1); // gallery
        shadowOf(editor).receiveResult(VehicleTestBase.startedForResult(editor).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(VehicleTestBase.picture(editor, "convoy.png"))));
        type(editor, R.id.etMeetUpName, "Touring Garut ");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        await(editor::isFinishing);
        JsonObject sent = server.received("api/edit_meet_up").get(0).json().getAsJsonObject();
        String image = sent.get("imageURL").getAsString();
        assertEquals("Touring Garut", sent.get("name").getAsString());
        assertEquals("Touring Garut", meetUpOnServer().get("Name").getAsString());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUp WHERE MeetUpID='41' AND Name='Touring Garut' AND MeetUpImageURL='" + image + "'"));
        FileTransferServer.StoredFile photo = uploaded(FileTransferRoutes.FILES, image);
        assertTrue(photo.additionalInfo.contains("41"));
    }

    /** A member's friend request, declined from the meet-up's member list, leaves the stored member no friend. */
    @Test
    public void memberDeclinesAFriendRequestFromTheMemberList() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(803, 503, 501, 1); // Andi asked Budi
        meetUp(41, "Touring Bandung", 501, 503);
        db.execute("INSERT INTO MeetUp (MeetUpID, Name, Status, TargetTypeID, TotalMember, ModifiedDate) "
                + "VALUES ('41', 'Touring Bandung', 1, 0, '2', '2024-03-01 08:00:00.000')");
        db.execute("INSERT INTO MeetUpMember (MeetUpID, AccountMobileID, Name, ImageURL, AccountMobileFriendID, FriendStatusID, IsRequester, Status, ModifiedDate) "
                + "VALUES ('41', '503', 'Andi Wijaya', '', '803', 1, 0, 1, '2024-03-01 08:00:00.000')");
        MeetUpDetailActivity screen = start(MeetUpDetailActivity.class, new Intent().putExtra("id", "41"));
        ListView members = screen.findViewById(R.id.lvMeetUpMember);
        await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        row(members, "Andi Wijaya").findViewById(R.id.btnDecline).performClick();
        confirm(screen.getString(R.string.reject_friend_confirmation));
        await(() -> count(db, "SELECT COUNT(*) FROM MeetUpMember WHERE AccountMobileID='503' AND FriendStatusID IN (3, 4)") == 1);
        assertEquals("false", server.received("api/respond_request").get(0).param("accept"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM MeetUpMember WHERE AccountMobileID='503' AND FriendStatusID=3"));
    }

    /** Edit of a meet-up that is no longer stored: the screen closes instead of offering a save that cannot work. */
    @Test
    public void editingAMeetUpThatIsNotStoredClosesTheScreen() throws Exception {
        storeAccount();
        EditMeetUpActivity editor = start(EditMeetUpActivity.class, new Intent().putExtra("meetupID", "41"));
        assertTrue(editor.isFinishing());
    }

    private JsonObject meetUpOnServer() {
        return server.table("meetUps").get(0).getAsJsonObject();
    }
}
