package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.fragments.PaymentMethodTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order's push, or the timeline's Manage order, opens its review; the customer approves it and the approved order's policy is resent,
 * cancels a paid order and has it refunded, or adds a payment to an unpaid one and pays it by card or AstraPay.
 */
public class ManageOrderReviewTest extends FriendsTestBase {

    @Test
    public void orderIsApprovedAndItsPolicyResent() throws Exception {
        storeAccount();
        Intent opened = tap(push("11", "GOD-1002&budi@example.com", "Pesanan GOD-1002 menunggu persetujuan"));
        assertEquals(ManageOrderReviewActivity.class.getName(), opened.getComponent().getClassName());
        ManageOrderReviewActivity review = start(ManageOrderReviewActivity.class, opened);
        await(() -> text(review, R.id.tvChasisNoValue).equals("MHKM1BA3JJK000002"));
        assertEquals("(WaitingApproval)", text(review, R.id.tvStatusOrder));
        assertEquals("Budi Santoso", text(review, R.id.tvInsuredNameValue));
        assertEquals(View.VISIBLE, review.findViewById(R.id.btnApproveOrder).getVisibility());

        click(review, R.id.btnApproveOrder); // first the user steps back
        await(() -> dialogMessage().equals(review.getString(R.string.approve_confirmation)) && asking());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(server.received("god/manage_order_history").isEmpty());
        click(review, R.id.btnApproveOrder);
        await(() -> server.received("god/get_payment_detail").size() == 2);
        confirm(review.getString(R.string.approve_confirmation));
        await(() -> "Approved".equals(stateOf("GOD-1002")));
        await(() -> server.received("god/manage_order_review").size() == 2); // the screen reloads itself

        ManageOrderReviewActivity again = start(ManageOrderReviewActivity.class, opened);
        await(() -> text(again, R.id.tvStatusOrder).equals("(Approved)"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnResendPolicy).getVisibility());
        click(again, R.id.btnResendPolicy);
        assertEquals("Polis GOD-1002", codeSentTo("budi@example.com"));
        await(() -> dialogMessage().equals(again.getString(R.string.resend_policy)));
    }

    @Test
    public void cancelledOrderIsRefundedToABankFoundBySearch() throws Exception {
        com.belvara.xoom.core.DBInterface.UserInterface db = storeAccount();
        db.execute("INSERT INTO CustomerGardaOtoDigital (OrderNo, CustomerID, ChassisNo, VehicleDescription, PremiumRate, OrderDate, IsActive) "
                + "VALUES ('GOD-1002', 'C-1001', 'MHKM1BA3JJK000002', 'Toyota Avanza G', 3650000, '2024-03-06 10:00:00.000', 1)");
        Intent opened = tap(push("11", "GOD-1002&budi@example.com", "Pesanan GOD-1002 menunggu persetujuan"));
        ManageOrderReviewActivity review = start(ManageOrderReviewActivity.class, opened);
        await(() -> review.findViewById(R.id.btnCancelOrder).getVisibility() == View.VISIBLE);
        click(review, R.id.btnCancelOrder); // paid by virtual account: cancelled without a question
        await(() -> "Cancelled".equals(stateOf("GOD-1002")));
        assertEquals("CAN", server.received("god/manage_order_history").get(0).param("ActionButton"));
        await(review::isFinishing);
        assertEquals(0, (int) db.count("SELECT COUNT(*) FROM CustomerGardaOtoDigital WHERE OrderNo = 'GOD-1002' AND IsActive = 1"));

        ManageOrderReviewActivity again = start(ManageOrderReviewActivity.class, opened);
        await(() -> again.findViewById(R.id.btnRefund).getVisibility() == View.VISIBLE);
        click(again, R.id.btnRefund);
        Intent toRefund = nextScreen(again);
        assertEquals("GOD-1002", toRefund.getStringExtra("order_number_extra_data"));
        RefundOrderActivity refund = start(RefundOrderActivity.class, toRefund);
        await(() -> ((Spinner) refund.findViewById(R.id.spBankName)).getCount() == 5); // the hint and four banks
        type(refund, R.id.etAccountNo, "1234567890");
        type(refund, R.id.etAccountOwnerName, "Budi Santoso");
        type(refund, R.id.etBranch, "Kelapa Gading");
        click(refund, R.id.btnRefundProcess); // no bank chosen yet
        await(() -> dialogMessage().equals(refund.getString(R.string.please_fill_required_field)));

        click(refund, R.id.vwSpBank);
        Intent toSearch = nextScreen(refund);
        SpinnerDialogSearchOnlineActivity banks = start(SpinnerDialogSearchOnlineActivity.class, toSearch);
        ListView list = banks.findViewById(R.id.listSpinner);
        assertEquals(4, list.getAdapter().getCount());
        ((SearchView) banks.findViewById(R.id.searchView)).setQuery("jago", false);
        await(() -> server.received("god/get_bank_list").size() == 2);
        settle();
        assertEquals(View.VISIBLE, banks.findViewById(R.id.tvNoData).getVisibility());
        ((SearchView) banks.findViewById(R.id.searchView)).setQuery("central asia", false);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
        assertEquals("central asia", server.received("god/get_bank_list").get(2).param("Bankname"));
        list.performItemClick(null, 1, 1); // the second found: the Syariah bank
        shadowOf(refund).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("Bank Central Asia Syariah", ((Spinner) refund.findViewById(R.id.spBankName)).getSelectedItem().toString());

        click(refund, R.id.btnRefundProcess);
        await(() -> "Refunded".equals(stateOf("GOD-1002")));
        com.google.gson.JsonObject kept = server.table("refunds").get(0).getAsJsonObject();
        assertEquals("536", kept.get("BankName").getAsString());
        assertEquals("1234567890", kept.get("AccountNo").getAsString());
        assertEquals("Budi Santoso", kept.get("AccountName").getAsString());
        await(refund::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        shadowOf(again).receiveResult(toRefund, Activity.RESULT_OK, null);
        assertEquals(View.GONE, again.findViewById(R.id.btnRefund).getVisibility());
    }

    @Test
    public void aLaterBankSearchShowsBanksTheEarlierOneDidNotFind() throws Exception {
        storeAccount();
        SpinnerDialogSearchOnlineActivity._spinnerModels = new java.util.ArrayList<>();
        SpinnerDialogSearchOnlineActivity banks = start(SpinnerDialogSearchOnlineActivity.class, new Intent()
                .putStringArrayListExtra("items_array", new java.util.ArrayList<>(java.util.Arrays.asList("Nama bank", "Bank Permata"))));
        ListView list = banks.findViewById(R.id.listSpinner);
        ((SearchView) banks.findViewById(R.id.searchView)).setQuery("central asia", false);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
        ((SearchView) banks.findViewById(R.id.searchView)).setQuery("mandiri", false);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
    }

    @Test
    public void orderWaitingForPaymentIsPaidOnThePaymentPage() throws Exception {
        storeAccount();
        ManageOrderReviewActivity review = addPayment();
        click(review, R.id.btnPayNow); // by card, the method chosen first
        Intent page = nextScreen(review);
        assertEquals(PurchaseCreditActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("00009", server.received("god/get_process_add_payment").get(0).param("PaymentMethodCode"));
        assertEquals(server.url() + "manage-order/pay?order=GOD-1001&method=00009", page.getStringExtra("purchase_url_extra_data"));
        assertEquals(server.url() + "garda-oto-digital/thankyou?tXid=TX-GOD-1001&refferenceNo=GOD-1001&PaymentMethod=00009",
                page.getStringExtra("thx_url_extra_data"));

        shadowOf(review).receiveResult(page, Activity.RESULT_OK, null); // back from the payment page
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    @Test
    public void orderWaitingForPaymentIsPaidByAstraPayOnTheWalletsPage() throws Exception {
        com.belvara.xoom.core.DBInterface.UserInterface db = storeAccount();
        server.table("astraPayWallets").get(0).getAsJsonObject().addProperty("Balance", "5000000");
        ManageOrderReviewActivity review = addPayment();
        click(review, R.id.rbAstraPay);
        click(review, R.id.btnPayNow);
        Intent page = nextScreen(review);
        org.robolectric.shadows.ShadowActivity.IntentForResult opened;
        do opened = shadowOf(review).getNextStartedActivityForResult(); while (opened.intent != page); // past the screens started before
        assertEquals(36, opened.requestCode); // the wallet's page
        assertEquals("00017", server.received("god/get_process_add_payment").get(0).param("PaymentMethodCode"));
        assertEquals("GOD-1001", server.received("god/get_process_add_payment").get(0).param("TransactionalOrderNo"));
        PurchaseCreditActivity wallet = start(PurchaseCreditActivity.class, page);
        assertEquals(server.url() + "astrapay/pay?OrderNo=GOD-1001", shadowOf((WebView) wallet.findViewById(R.id.webView)).getLastLoadedUrl());
        PaymentMethodTest.followLink(wallet); // pays on the wallet's page
        PaymentMethodTest.followLink(wallet); // back to the thank-you
        Intent toThanks = nextScreen(wallet);
        ThankYouActivity thanks = start(ThankYouActivity.class, toThanks);
        await(() -> "GOD-1001.".equals(text(thanks, R.id.tvOrderNoValue)));
        assertEquals("TX-GOD-1001", server.received("api/check_astra_pay_payment").get(0).param("TransactionID"));
        assertEquals("AP-1", server.received("api/check_astra_pay_payment").get(0).param("AstrapayTrxId"));
        assertEquals("875000", server.table("astraPayWallets").get(0).getAsJsonObject().get("Balance").getAsString());
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM CustomerGardaOtoDigital WHERE OrderNo = 'GOD-1001' AND PremiumRate = 4125000"));

        click(thanks, R.id.btClose); // each screen closes in turn with RESULT_OK
        shadowOf(wallet).receiveResult(toThanks, shadowOf(thanks).getResultCode(), null);
        shadowOf(review).receiveResult(page, shadowOf(wallet).getResultCode(), null);
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    /** The timeline's prompt of an order kept on this device: "Manage order" asks the stand-in for it and opens its review. */
    @Test
    public void timelinesManageOrderOpensTheOrdersReview() throws Exception {
        orderKeptOnThisDevice();
        Main2Activity main = startMain();
        await(() -> HomeTestBase.timelineTexts(main).contains("Manage order"));
        ((View) HomeTestBase.timelineRow(main, "Manage order").getParent()).findViewById(R.id.btnRenewNow).performClick();
        Intent opened = nextScreen(main);
        assertEquals(ManageOrderReviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("budi@example.com", server.received("god/manage_order").get(0).param("Email"));
        ManageOrderReviewActivity review = start(ManageOrderReviewActivity.class, opened);
        await(() -> text(review, R.id.tvChasisNoValue).equals("MHKM1BA3JJK000002"));
        assertEquals("(WaitingApproval)", text(review, R.id.tvStatusOrder));
    }

    /** The timeline's "Manage order" answered with a page that is not one closes its wait and opens nothing. */
    @Test
    public void timelinesManageOrderAnsweredWithAnotherPageClosesItsWait() throws Exception {
        orderKeptOnThisDevice();
        Main2Activity main = startMain();
        await(() -> HomeTestBase.timelineTexts(main).contains("Manage order"));
        manageOrderAnsweredWithAPage(main, ((View) HomeTestBase.timelineRow(main, "Manage order").getParent()).findViewById(R.id.btnRenewNow));
    }

    /** The older timeline (back from a skipped tour): "Manage order" answered with a page that is not one closes its wait and opens nothing. */
    @Test
    public void olderTimelinesManageOrderAnsweredWithAnotherPageClosesItsWait() throws Exception {
        com.belvara.xoom.core.DBInterface.UserInterface db = orderKeptOnThisDevice();
        com.belvara.otocare.codes.Util.saveParameter(db, "need_showcase", "1");
        Main2Activity main = startMain();
        org.robolectric.shadows.ShadowActivity.IntentForResult tour = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(tour.intent, Activity.RESULT_CANCELED, null);
        View[] manage = {null};
        await(() -> (manage[0] = button(main.findViewById(R.id.lvTimeline), "Manage order")) != null);
        manageOrderAnsweredWithAPage(main, manage[0]);
    }

    /** The account with its vehicle and an order kept on this device, which the timeline prompts to manage. */
    private static com.belvara.xoom.core.DBInterface.UserInterface orderKeptOnThisDevice() throws Exception {
        com.belvara.xoom.core.DBInterface.UserInterface db = HomeTestBase.oneVehicle();
        db.execute("INSERT INTO CustomerGardaOtoDigital (OrderNo, CustomerID, Email, ChassisNo, VehicleDescription, PremiumRate, OrderDate, IsActive) "
                + "VALUES ('GOD-1002', 'C-1001', 'budi@example.com', 'MHKM1BA3JJK000002', 'Toyota Avanza G', 3650000, '2024-03-06 10:00:00.000', 1)");
        return db;
    }

    /** Taps "Manage order" while the stand-in answers with a page that is not one: the wait closes and no review opens. */
    private void manageOrderAnsweredWithAPage(Main2Activity main, View manage) throws Exception {
        server.route("god/manage_order", r -> "<html><body>Sign in to the Wi-Fi</body></html>");
        try {
            manage.performClick();
            await(() -> server.received("god/manage_order").size() == 1 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        } finally {
            stubs.app.BuyingRoutes.register(server);
        }
        settle();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
            assertFalse(next.getComponent().getClassName().equals(ManageOrderReviewActivity.class.getName()));
    }

    /** The shown button with the text in the list (if shown), laid out as on a tall screen, or null. */
    private static View button(View list, String text) {
        if (list == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 6000);
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(list));
        for (View v; (v = views.poll()) != null; ) {
            if (v.getVisibility() != View.VISIBLE) continue;
            if (v instanceof android.widget.Button && text.contentEquals(((android.widget.Button) v).getText())) return v;
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    @Test
    public void orderOfAnotherAddressIsNotReviewed() throws Exception {
        storeAccount();
        ManageOrderReviewActivity review = start(ManageOrderReviewActivity.class,
                tap(push("11", "GOD-1002&sari@example.com", "Pesanan GOD-1002")));
        await(() -> server.received("god/manage_order_review").size() == 1);
        settle();
        assertEquals("", text(review, R.id.tvChasisNoValue));
        assertEquals(View.GONE, review.findViewById(R.id.btnApproveOrder).getVisibility());
    }

    /** A review answered with a page that is not one (a hotspot's sign-in page): the screen says so and closes on OK. */
    @Test
    public void reviewAnsweredWithAnotherPageSaysSoAndCloses() throws Exception {
        storeAccount();
        server.route("god/manage_order_review", r -> "<html><body>Sign in to the Wi-Fi</body></html>");
        try {
            ManageOrderReviewActivity review = start(ManageOrderReviewActivity.class,
                    tap(push("11", "GOD-1002&budi@example.com", "Pesanan GOD-1002 menunggu persetujuan")));
            confirm(review.getString(R.string.error_api));
            assertTrue(review.isFinishing());
        } finally {
            stubs.app.BuyingRoutes.register(server);
        }
    }

    /** On a phone, the review of an order waiting for approval scrolls to Approve, whose tap asks to confirm. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void approveIsReachedOnAPhone() throws Exception {
        ManageOrderReviewActivity review = waitingForApproval();
        View approve = review.findViewById(R.id.btnApproveOrder);
        await(() -> approve.getVisibility() == View.VISIBLE);
        swipeTo(approve);
        titledAtTop(review);
        tap(approve);
        await(() -> dialogMessage().equals(review.getString(R.string.approve_confirmation)));
    }

    /** An order without a no-claim bonus (none from the stand-in) shows no NCB row, nor a payment method before one is added. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void orderWithoutNcbShowsNoNcbRow() throws Exception {
        ManageOrderReviewActivity review = waitingForApproval();
        await(() -> text(review, R.id.tvChasisNoValue).equals("MHKM1BA3JJK000002"));
        assertFalse(review.findViewById(R.id.llNCB).isShown());
        assertFalse(review.findViewById(R.id.tvPaymentMethodTitle).isShown());
    }

    /**
     * On a phone, after Add payment every method is reached by scrolling: AstraPay, the last, tapped, is the method that Pay now sends.
     * The order has no VA number, so the virtual account is not offered; nor is an instalment, as no banks are passed.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void astraPayIsReachedAndChosenOnAPhone() throws Exception {
        storeAccount();
        ManageOrderReviewActivity review = waitingForPayment();
        View add = review.findViewById(R.id.btnAddPayment);
        await(() -> add.getVisibility() == View.VISIBLE);
        swipeTo(add);
        tap(add);
        await(() -> review.findViewById(R.id.rbAstraPay) != null);
        assertFalse(review.findViewById(R.id.rbVirtualAccount).isShown() || review.findViewById(R.id.tvVirtualAccount).isShown());
        assertFalse(review.findViewById(R.id.llCreditCardInstallment).isShown());
        android.widget.RadioButton astraPay = review.findViewById(R.id.rbAstraPay);
        swipeTo(astraPay);
        tap(astraPay);
        assertTrue(astraPay.isChecked());
        assertFalse(((android.widget.RadioButton) review.findViewById(R.id.rbCreditCard)).isChecked());
        swipeTo(review.findViewById(R.id.btnPayNow));
        tap(review.findViewById(R.id.btnPayNow));
        await(() -> !server.received("god/get_process_add_payment").isEmpty());
        assertEquals("00017", server.received("god/get_process_add_payment").get(0).param("PaymentMethodCode"));
    }

    /** GOD-1002's review, opened by its push to a stored account: the order waits for approval. */
    private ManageOrderReviewActivity waitingForApproval() throws Exception {
        storeAccount();
        return start(ManageOrderReviewActivity.class,
                tap(push("11", "GOD-1002&budi@example.com", "Pesanan GOD-1002 menunggu persetujuan")));
    }

    /** GOD-1001's review, opened by its push: the order waits for payment. */
    private ManageOrderReviewActivity waitingForPayment() throws Exception {
        return start(ManageOrderReviewActivity.class,
                tap(push("11", "GOD-1001&budi@example.com", "Pesanan GOD-1001 menunggu pembayaran")));
    }

    /** GOD-1001's review, opened by its push, with a payment added: the payment methods and Pay Now are shown. */
    private ManageOrderReviewActivity addPayment() throws Exception {
        ManageOrderReviewActivity review = waitingForPayment();
        await(() -> review.findViewById(R.id.btnAddPayment).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, review.findViewById(R.id.btnPayNow).getVisibility());
        click(review, R.id.btnAddPayment);
        await(() -> review.findViewById(R.id.btnPayNow).getVisibility() == View.VISIBLE);
        await(() -> !server.received("god/manage_order_insert_waiting_payment").isEmpty());
        assertEquals("GOD-1001", server.received("god/manage_order_insert_waiting_payment").get(0).param("TransactionNumber"));
        return review;
    }

    private String stateOf(String order) {
        for (com.google.gson.JsonElement e : server.table("orders"))
            if (e.getAsJsonObject().get("OrderNo").getAsString().equals(order)) return e.getAsJsonObject().get("State").getAsString();
        return null;
    }
}
