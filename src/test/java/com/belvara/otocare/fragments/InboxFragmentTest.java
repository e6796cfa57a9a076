package com.belvara.otocare.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.InboxDetail2Activity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.MainScreenTestBase;
import com.belvara.xdesign.DynamicTab;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.app.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The inbox tab pulls the account's new messages, lists them, opens, shares and redeems one. */
public class InboxFragmentTest extends MainScreenTestBase {

    @Test
    public void inboxPullsListsOpensSharesAndRedeemsAVoucher() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        server.table("messages").add(message(9002, "Voucher servis", "2024-02-01 09:00:00.000", "otocare.example/promo/9002", null));
        server.table("messages").add(message(9003, "Untuk akun lain", "2024-02-02 09:00:00.000", "", 777));
        Main2Activity main = startMain();

        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(3); // the inbox tab
        await(() -> main.findViewById(R.id.listViewInbox) != null);
        ListView list = main.findViewById(R.id.listViewInbox);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        AppServer.Request pull = last("api/pull_message");
        assertEquals("501", pull.param("AccountMobileID"));
        assertEquals(2, (int) db.count("SELECT COUNT(*) FROM Message WHERE IsActive = 1"));
        list.performItemClick(null, 0, 0); // the newest: the voucher
        Intent open = nextScreen(main);
        assertEquals(InboxDetail2Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("9002", open.getStringExtra("ID"));

        InboxDetail2Activity detail = Robolectric.buildActivity(InboxDetail2Activity.class, open).setup().get();
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Message WHERE MessageID = '9002' AND IsRead = 1 AND IsSync = 0"));
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent chooser = nextScreen(detail);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://otocare.example/promo/9002", share.getStringExtra(Intent.EXTRA_TEXT)); // the link gets its scheme
        assertEquals("Voucher servis", share.getStringExtra(Intent.EXTRA_SUBJECT));

        redeem(detail);
        await(() -> count(db, "SELECT COUNT(*) FROM Message WHERE MessageID = '9002' AND IsUsed = 1") == 1);
        AppServer.Request invalidate = last("api/invalidate_message");
        assertEquals("9002", invalidate.param("messageID"));
        assertEquals("C-1001", invalidate.param("customerID"));
        await(() -> detail.getString(R.string.voucher_used).equals(text(detail, R.id.btnInvalidate)));
        assertFalse(detail.findViewById(R.id.btnInvalidate).isEnabled());
    }

    @Test
    public void voucherUsedElsewhereShowsTheServersMessage() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        server.table("messages").add(message(9002, "Voucher servis", "2024-02-01 09:00:00.000", "", null));
        JsonObject use = new JsonObject();
        use.addProperty("MessageID", "9002");
        use.addProperty("CustomerID", "C-1001");
        server.table("voucherUses").add(use); // redeemed on another device
        Main2Activity main = startMain();
        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(3);
        await(() -> count(db, "SELECT COUNT(*) FROM Message WHERE MessageID = '9002'") == 1);

        InboxDetail2Activity detail = Robolectric.buildActivity(InboxDetail2Activity.class,
                new Intent(main, InboxDetail2Activity.class).putExtra("ID", "9002")).setup().get();
        redeem(detail);

        await(() -> dialogMessage().equals("Voucher sudah digunakan"));
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Message WHERE MessageID = '9002' AND IsUsed = 1"));
    }

    /** Taps the voucher's button and confirms. */
    private static void redeem(InboxDetail2Activity detail) throws InterruptedException {
        detail.findViewById(R.id.btnInvalidate).performClick();
        await(() -> dialogMessage().equals(detail.getString(R.string.inbox_invalidate_confirmation)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // yes
        ShadowLooper.idleMainLooper();
    }

    private AppServer.Request last(String path) throws InterruptedException {
        await(() -> !server.received(path).isEmpty());
        java.util.List<AppServer.Request> all = server.received(path);
        return all.get(all.size() - 1);
    }

    /** A redeemable message of the stand-in, for every account or for one. */
    private static JsonObject message(int id, String header, String scheduled, String shareLink, Integer account) {
        JsonObject m = new JsonObject();
        m.addProperty("MessageID", id);
        m.addProperty("MessageHeader", header);
        m.addProperty("MessageBody", "<p>" + header + "</p>");
        m.addProperty("ScheduleDate", scheduled);
        m.addProperty("IsActive", true);
        m.addProperty("MediaURL", "");
        m.addProperty("ApplicationID", 2);
        m.addProperty("MediaType", false);
        m.addProperty("Redeemable", true);
        m.addProperty("IsRedeemable", 1);
        m.addProperty("StartPeriod", "2024-01-01 00:00:00.000");
        m.addProperty("EndPeriod", "2099-12-31 00:00:00.000");
        m.addProperty("ShareLink", shareLink);
        m.addProperty("LastModified", scheduled);
        m.addProperty("IsRead", 0);
        m.addProperty("IsUsed", 0);
        if (account != null) m.addProperty("AccountMobileID", account);
        return m;
    }
}
