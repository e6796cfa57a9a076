package com.belvara.otocare.activities;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import com.belvara.xbarcode.QRCodeViewEncoder;
import com.belvara.xbarcode.YQRBarcodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A friend push stores the friend list; its notice opens the add-friend screen, where requests are answered and members found and asked. */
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
        assertEquals(View.GONE, screen.findViewById(R.id.btnCancel).getVisibility());
        search(screen, R.id.etSearch, "nobody@nowhere");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCancel).getVisibility()); // the clear picture comes with the text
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

    /** By QR code: the add-friend screen opens the own code; scanning a member's code asks them, one who had asked is accepted, the own code finds no one. */
    @Test
    public void scannedCodesAskAcceptAndRefuseTheOwnCode() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("UPDATE Account SET QRCode='QR-501'");
        befriend(801, 502, 501, 1);
        AddFriendActivity add = start(AddFriendActivity.class, new Intent());
        click(add, R.id.wrapperQRCode);
        Intent opened = nextScreen(add);
        assertEquals(QRCodeActivity.class.getName(), opened.getComponent().getClassName());
        QRCodeActivity screen = start(QRCodeActivity.class, opened);
        assertNotNull(((QRCodeViewEncoder) screen.findViewById(R.id.qrEncoder)).getDrawable());

        scan(screen, "QR-503");
        await(() -> dialogMessage().equals(screen.getString(R.string.request_sent)));
        assertEquals(5, server.received("api/add_friend").get(0).json().getAsJsonObject().get("Mode").getAsInt());
        await(() -> count(db, "SELECT COUNT(*) FROM Friend WHERE ImageOfAccountMobileID='503' AND FriendStatusID=1 AND IsRequester=1") == 1);

        scan(screen, "QR-502");
        await(() -> dialogMessage().equals("Sari Dewi " + screen.getString(R.string.friend_accepted)));
        await(() -> count(db, "SELECT COUNT(*) FROM Friend WHERE ImageOfAccountMobileID='502' AND FriendStatusID=4") == 1);

        scan(screen, "QR-501");
        await(() -> dialogMessage().equals("Member not found"));
        assertEquals(2, server.table("friendships").size());
    }

    /** The QR code entry, tapped where the screen shows it on a phone, opens the own code. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void tappingTheQrCodeEntryOpensTheQrScreen() throws Exception {
        storeAccount();
        AddFriendActivity add = start(AddFriendActivity.class, new Intent());
        tap(add.findViewById(R.id.tvQRCode));
        assertEquals(QRCodeActivity.class.getName(), nextScreen(add).getComponent().getClassName());
    }

    /** In English the four ways to find friends are named. */
    @Test
    @Config(qualifiers = "en")
    public void inEnglishTheEntriesAreNamed() throws Exception {
        english(storeAccount());
        AddFriendActivity add = start(AddFriendActivity.class, new Intent());
        assertEquals("Contacts", text(add, R.id.tvContact));
        assertEquals("Facebook", text(add, R.id.tvFacebook));
        assertEquals("Twitter", text(add, R.id.tvTwitter));
        assertEquals("QR code", text(add, R.id.tvQRCode));
    }

    /** The scan button opens the scanner screen, which reads this code. */
    private static void scan(QRCodeActivity screen, String code) throws InterruptedException {
        click(screen, R.id.btnScan);
        Intent scanner = nextScreen(screen);
        YQRBarcodeScanActivity camera = Robolectric.buildActivity(YQRBarcodeScanActivity.class, scanner).setup().get();
        camera.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
    }

    private JsonObject friendship(String id) {
        for (com.google.gson.JsonElement e : server.table("friendships"))
            if (e.getAsJsonObject().get("AccountMobileFriendID").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

}
