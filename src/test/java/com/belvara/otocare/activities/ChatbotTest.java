package com.belvara.otocare.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.xdesign.DynamicTab;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chatbot from the mall: product page, purchase (the unsynced profile, vehicle and policy sent), onboarding, the chat's thank-you and exit pages. */
public class ChatbotTest extends MainScreenTestBase {

    @Test
    public void mallChatbotCarriesTheUnsyncedProfileAndLeadsToThankYouOrExit() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("UPDATE CustomerProfile SET IsSync = 0, Name = 'Budi S.'"); // changed on this device
        db.execute("INSERT INTO Vehicle (CustomerID, VehicleID, PoliceNumber, IsActive, IsDefault, IsSync, DateTimeCreated, DateTimeUpdated) "
                + "VALUES ('C-1001', 'V-1', 'B 1234 XY', 1, 1, 0, '2024-01-02 09:00:00.000', '2024-01-02 09:00:00.000')");
        db.execute("INSERT INTO Insurance (InsuranceID, CustomerID, InsuranceName, PolicyNumber, PolicyPeriodFrom, PolicyPeriodTo, InsuredName, IsSync, DateTimeUpdated) "
                + "VALUES ('I-1', 'C-1001', 'Garda Oto', 'P-2023-0001', '2026-06-01 00:00:00.000', '2030-06-01 00:00:00.000', 'Budi Santoso', 0, '2024-01-02 09:00:00.000')");
        Main2Activity main = startMain();
        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(1);
        await(() -> main.findViewById(R.id.listGardaMallHome) != null);
        ListView mall = main.findViewById(R.id.listGardaMallHome);
        await(() -> mall.getAdapter() != null && mall.getAdapter().getCount() == 4);

        mall.performItemClick(null, 2, 2); // ask Garxia
        Intent info = nextScreen(main);
        assertEquals(server.url() + "chatbot/product-info", info.getStringExtra("product_info_url_extra"));
        ChatbotWebviewActivity product = Robolectric.buildActivity(ChatbotWebviewActivity.class, info).setup().get();
        WebView page = product.findViewById(R.id.webView);
        assertEquals(server.url() + "chatbot/product-info", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "chatbot/purchase");
        Intent chat = nextScreen(product);
        JsonObject asked = server.received("api/get_chatbot").get(0).json().getAsJsonObject();
        assertEquals("ACQUISITION", asked.get("MENU").getAsString());
        assertEquals("Budi S.", asked.getAsJsonObject("SyncData").getAsJsonObject("CustomerProfile").get("Name").getAsString());
        assertEquals("V-1", asked.get("VehicleID").getAsString());
        assertEquals("B 1234 XY", asked.getAsJsonObject("SyncData").getAsJsonArray("Vehicles").get(0).getAsJsonObject().get("PoliceNumber").getAsString());
        assertEquals("P-2023-0001", asked.getAsJsonObject("SyncData").getAsJsonArray("Insurance").get(0).getAsJsonObject().get("PolicyNumber").getAsString());
        assertEquals(0, (int) db.count("SELECT (SELECT COUNT(*) FROM CustomerProfile WHERE IsSync = 0) + (SELECT COUNT(*) FROM Vehicle WHERE IsSync = 0)"
                + " + (SELECT COUNT(*) FROM Insurance WHERE IsSync = 0)"));
        assertTrue(chat.getStringExtra("chatbot_url_extra").endsWith("&customer=C-1001&vehicle=V-1"));
        assertEquals(ChatbotActivity.class.getName(), chat.getComponent().getClassName());

        assertEquals(server.url() + "chatbot/exit", product.getSharedPreferences("ExitChatbotURL", 0).getString("", null));
        ChatbotActivity chatbot = Robolectric.buildActivity(ChatbotActivity.class, chat).setup().get();
        Intent onboarding = nextScreen(chatbot);
        assertEquals(ChatbotOnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        ChatbotOnboardingActivity hello = Robolectric.buildActivity(ChatbotOnboardingActivity.class, onboarding).setup().get();
        await(() -> text(hello, R.id.tvHaiGarxia).contains("terms and conditions"));
        // Its start button closes it for good.
        await(() -> hello.findViewById(R.id.btnChatbotMulai).hasOnClickListeners());
        click(hello, R.id.btnChatbotMulai);
        assertTrue(hello.isFinishing());
        assertEquals("1", com.belvara.otocare.codes.Util.getParameterValue(db, "IsChatbotOnboardingShown"));

        WebView web = chatbot.findViewById(R.id.webView);
        String start = chat.getStringExtra("chatbot_url_extra");
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                server.url() + "garda-oto-digital/thankyou?tXid=TX-C-1001&refferenceNo=ORD-C-1001&PaymentMethod=02");
        Intent thanks = shadowOf(chatbot).getNextStartedActivityForResult().intent;
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        assertEquals("TX-C-1001", thanks.getStringExtra("tXid_extra"));
        assertEquals("ORD-C-1001", thanks.getStringExtra("refferenceNo_extra"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "chatbot/exit");
        assertEquals(Main2Activity.class.getName(), nextScreen(chatbot).getComponent().getClassName());
    }

    @Test
    public void leavingTheChatbotAsksFirst() throws Exception {
        storeAccount();
        ChatbotActivity chatbot = start(ChatbotActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatbotActivity.class)
                .putExtra("chatbot_url_extra", server.url() + "chatbot/start?menu=ACQUISITION&customer=C-1001&vehicle="));

        chatbot.onBackPressed();
        await(() -> dialogMessage().equals(chatbot.getString(R.string.chatbot_exit)));
        assertTrue(!chatbot.isFinishing());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick(); // yes
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(chatbot.isFinishing());
    }
}
