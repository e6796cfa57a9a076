package com.belvara.otocare.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.AccountTestBase;
import com.belvara.otocare.activities.PurchaseCreditActivity;
import com.belvara.otocare.activities.SelectPaymentMethodActivity;
import com.belvara.otocare.activities.ThankYouActivity;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationRequest;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationResponse;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase's payment choice (PaymentTypeFragment in SelectPaymentMethodActivity) for Budi's order GOD-1001, beside the card
 * payment of PurchaseTest: a virtual account, AstraPay paid or not covered by the wallet, and instalments by tenor.
 */
public class PaymentMethodTest extends AccountTestBase {

    /** On a phone, the order's VA number offers the virtual account, chosen by a touch on its row. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void virtualAccountLeadsStraightToTheThankYouWithTheNumberToPayTo() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        SelectPaymentMethodActivity pay = start(SelectPaymentMethodActivity.class, choice());
        assertEquals("Rp 4.125.000,00", text(pay, R.id.tvPremiumAmount)); // 4,075,000 and 50,000 admin

        View virtualAccount = pay.findViewById(R.id.llVirtualAccount); // the order has a VA number
        swipeTo(virtualAccount);
        tap(virtualAccount);
        assertTrue(((RadioButton) pay.findViewById(R.id.rbVirtualAccount)).isChecked());
        Intent next = agreeAndPay(pay);
        assertEquals(ThankYouActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("00014", server.received("god/process_payment").get(0).param("paymentMethodCode"));
        assertEquals("GOD-1001", server.received("god/process_payment").get(0).param("transactionalOrderNo"));
        ThankYouActivity thanks = start(ThankYouActivity.class, next);
        await(() -> "GOD-1001.".equals(text(thanks, R.id.tvOrderNoValue)));
        assertEquals("8808-1001", text(thanks, R.id.tvPaymentInfo2));
        assertEquals(thanks.getString(R.string.garxia_check_registered_email_with_survey), text(thanks, R.id.tvCheckEmail));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM CustomerGardaOtoDigital WHERE OrderNo = 'GOD-1001' AND IsSync = 0"));
    }

    @Test
    public void astraPayPaymentIsCheckedBeforeTheOrderIsStored() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        server.table("astraPayWallets").get(0).getAsJsonObject().addProperty("Balance", "5000000");
        PurchaseCreditActivity wallet = payByAstraPay();
        followLink(wallet); // pays on the wallet's page
        followLink(wallet); // back to the thank-you
        ThankYouActivity thanks = start(ThankYouActivity.class, nextScreen(wallet));

        await(() -> "GOD-1001.".equals(text(thanks, R.id.tvOrderNoValue)));
        assertEquals("TX-GOD-1001", server.received("api/check_astra_pay_payment").get(0).param("TransactionID"));
        assertEquals("AP-1", server.received("api/check_astra_pay_payment").get(0).param("AstrapayTrxId"));
        assertEquals("875000", server.table("astraPayWallets").get(0).getAsJsonObject().get("Balance").getAsString());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM CustomerGardaOtoDigital WHERE OrderNo = 'GOD-1001' AND PremiumRate = 4125000"));
    }

    @Test
    public void astraPayNotCoveredByTheBalanceStoresNoOrder() throws Exception {
        DBInterface.UserInterface db = storeAccount(); // the wallet holds 250,000
        PurchaseCreditActivity wallet = payByAstraPay();
        followLink(wallet); // back to the thank-you, unpaid
        ThankYouActivity thanks = start(ThankYouActivity.class, nextScreen(wallet));

        await(() -> dialogMessage().equals(thanks.getString(R.string.error_api)));
        assertEquals(1, server.received("api/check_astra_pay_payment").size());
        assertTrue(server.received("api/get_order_detail").isEmpty());
        assertEquals(0, count(db, "SELECT COUNT(*) FROM CustomerGardaOtoDigital"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void instalmentIsPaidByTheTenorChosenAndNotWithoutOne() throws Exception {
        storeAccount();
        SelectPaymentMethodActivity pay = start(SelectPaymentMethodActivity.class, choice());
        Intent card = agreeAndPay(pay); // the card, chosen first, though instalments are offered
        assertEquals("00009", server.received("god/process_payment").get(0).param("paymentMethodCode"));
        shadowOf(pay).receiveResult(card, Activity.RESULT_CANCELED, null); // back from the card's page
        assertFalse(pay.isFinishing());

        click(pay, R.id.rbCreditCardInstallment);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.llCreditCardExpand).getVisibility());
        RateCalculatorFragmentTest.pick(pay, R.id.spBank, 3); // a bank the app has no logo for: shown by its name
        assertEquals("Bank Negara Indonesia", ((TextView) ((Spinner) pay.findViewById(R.id.spBank)).getSelectedView().findViewById(R.id.tvSPHint)).getText().toString());
        assertEquals(List.of("Please select", "12 months x Rp 343,750"), RateCalculatorFragmentTest.items(pay, R.id.spPeriod));
        RateCalculatorFragmentTest.pick(pay, R.id.spBank, 1); // Bank Central Asia
        assertEquals(List.of("Please select", "3 months x Rp 1,375,000", "6 months x Rp 708,125"), RateCalculatorFragmentTest.items(pay, R.id.spPeriod));

        click(pay, R.id.btProcessPayment); // no tenor chosen
        await(() -> dialogMessage().equals(pay.getString(R.string.please_fill_required_field)));
        assertEquals(1, server.received("god/process_payment").size());

        RateCalculatorFragmentTest.pick(pay, R.id.spPeriod, 2);
        click(pay, R.id.btProcessPayment);
        Intent page = nextScreen(pay);
        assertEquals(PurchaseCreditActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("BCA-06", server.received("god/process_payment").get(1).param("paymentMethodCode"));
        assertEquals(server.url() + "payment/page?OrderNo=GOD-1001", page.getStringExtra("purchase_url_extra_data"));
    }

    /** The payment choice as PersonalInfoActivity opens it for the confirmed order GOD-1001 (waiting for payment in the stand-in). */
    private static Intent choice() {
        RateCalculationRequest request = new RateCalculationRequest();
        request.transactionGuid = "TG-1";
        String confirmation = "{'status': true, 'TransactionalOrderNo': 'GOD-1001', 'OrderInfo': [{'OrderNo': 'GOD-1001', 'VANumber': '88081001',"
                + " 'CustomerName': 'Budi Santoso', 'TotalPremium': 4075000, 'PremiumDiscountValue': 0, 'AdminFee': 50000, 'IsRenewalF': 0}],"
                + " 'BankPaymentMethodList': [{'BankName': 'Bank Central Asia', 'BankPaymentMethodCode': 'BCA-03', 'InstallmentIntervalTimes': 3, 'InstallmentPrice': 1375000},"
                + " {'BankName': 'Bank Central Asia', 'BankPaymentMethodCode': 'BCA-06', 'InstallmentIntervalTimes': 6, 'InstallmentPrice': 708125},"
                + " {'BankName': 'Bank Mandiri', 'BankPaymentMethodCode': 'MDR-03', 'InstallmentIntervalTimes': 3, 'InstallmentPrice': 1375000},"
                + " {'BankName': 'Bank Negara Indonesia', 'BankPaymentMethodCode': 'BNI-12', 'InstallmentIntervalTimes': 12, 'InstallmentPrice': 343750}]}";
        return new Intent(RuntimeEnvironment.getApplication(), SelectPaymentMethodActivity.class)
                .putExtra("calculated_rate", new RateCalculationResponse()).putExtra("calculation_request", request)
                .putExtra("transaction_guid_payment", "TG-1").putExtra("payment_response", confirmation.replace('\'', '"'))
                .putExtra("email_used_go_digital", "budi@example.com").putExtra("chassis_number_go_digital", "MHKM1BA3JJK000001");
    }

    /** Ticks the statement and pays by the method chosen; the screen that follows. */
    private static Intent agreeAndPay(SelectPaymentMethodActivity pay) throws InterruptedException {
        click(pay, R.id.cbConfirmStatement);
        click(pay, R.id.btProcessPayment);
        return nextScreen(pay);
    }

    /** AstraPay chosen and sent: the payment screen showing the wallet's page. */
    private PurchaseCreditActivity payByAstraPay() throws Exception {
        SelectPaymentMethodActivity pay = start(SelectPaymentMethodActivity.class, choice());
        click(pay, R.id.rbAstraPay);
        PurchaseCreditActivity wallet = start(PurchaseCreditActivity.class, agreeAndPay(pay));
        assertEquals("00017", server.received("god/process_payment").get(0).param("paymentMethodCode"));
        assertEquals(server.url() + "astrapay/pay?OrderNo=GOD-1001", shadowOf((WebView) wallet.findViewById(R.id.webView)).getLastLoadedUrl());
        return wallet;
    }

    /** Follows the link of the page that the payment screen's web view shows (the stand-in serves it). */
    public static void followLink(PurchaseCreditActivity screen) throws Exception {
        WebView view = screen.findViewById(R.id.webView);
        String html;
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, html.replaceAll("(?s).*href='([^']*)'.*", "$1"));
    }
}
