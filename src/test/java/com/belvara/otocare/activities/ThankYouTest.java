package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;

import com.belvara.otocare.R;
import com.belvara.otocare.services.ProcessOrderForegroundService;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.app.BuyingRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchase's end: the payment's thank-you page the chat leads to, and the paid order posted by the service. */
public class ThankYouTest extends AccountTestBase {

    @Test
    public void paidOrderIsStoredShownAndPostedByTheService() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        ThankYouActivity thanks = start(ThankYouActivity.class, thankYou("GOD-1001"));

        await(() -> "GOD-1001.".equals(text(thanks, R.id.tvOrderNoValue)));
        assertEquals("8808-123456", text(thanks, R.id.tvPaymentInfo2)); // the virtual account to pay to
        assertEquals(thanks.getString(R.string.garxia_thank_you_customer, "Budi Santoso"), text(thanks, R.id.tvThankYou));
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM CustomerGardaOtoDigital WHERE OrderNo = 'GOD-1001' "
                + "AND CustomerID = 'C-1001' AND PremiumRate = 4125000 AND IsSync = 0"));

        Intent post = null;
        for (Intent i : startedServices())
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ProcessOrderForegroundService.class.getName())) post = i;
        Robolectric.buildService(ProcessOrderForegroundService.class, post).create().get().onStartCommand(post, 0, 1);
        await(() -> count(db, "SELECT COUNT(*) FROM CustomerGardaOtoDigital WHERE OrderNo = 'GOD-1001' AND IsSync = 1") == 1);
        JsonObject order = server.table("orders").get(0).getAsJsonObject();
        assertEquals("Processed", order.get("State").getAsString());
        assertEquals("TX-1", order.get("Transactionid").getAsString());

        click(thanks, R.id.btClose);
        assertEquals(Activity.RESULT_OK, shadowOf(thanks).getResultCode());
    }

    @Test
    public void unknownOrderShowsTheErrorAndStoresNothing() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        ThankYouActivity thanks = start(ThankYouActivity.class, thankYou("GOD-9999"));

        await(() -> dialogMessage().equals(thanks.getString(R.string.error_api)));
        assertEquals(0, (int) db.count("SELECT COUNT(*) FROM CustomerGardaOtoDigital"));
        assertTrue(server.received("api/process_order").isEmpty());
    }

    @Test
    public void orderDetailWithoutAnswerShowsTheError() throws Exception {
        storeAccount();
        server.route("api/get_order_detail", r -> null); // an empty body, as on a failed connection
        try {
            ThankYouActivity thanks = start(ThankYouActivity.class, thankYou("GOD-1001"));
            await(() -> dialogMessage().equals(thanks.getString(R.string.error_api)));
        } finally {
            BuyingRoutes.register(server);
        }
    }

    /** The screen as the chat's thank-you link opens it (ChatbotFragment's extras). */
    private Intent thankYou(String order) {
        String url = server.url() + "garda-oto-digital/thankyou?OrderNo=" + order + "&CustomerName=Budi+Santoso&PaymentMethod=02"
                + "&VACode=8808&VANumber=123456&tXid=TX-1&referenceNo=REF-1&SkipSurveyFlag=1";
        return new Intent(RuntimeEnvironment.getApplication(), ThankYouActivity.class).putExtra("thx_url_extra_data", url)
                .putExtra("payment_method_code_extra", "02").putExtra("tXid_extra", "TX-1").putExtra("refferenceNo_extra", "REF-1");
    }
}
