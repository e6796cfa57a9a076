package com.belvara.otocare.activities;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.xdesign.DynamicTab;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's Garda Oto tab: for a policy holder, and becoming one by chassis or policy number. */
public class GardaOtoTest extends VehicleTestBase {

    @Test
    public void policyHolderSeesPolicyAndCoverageAndABlacklistedAccountCannotReportAClaim() throws Exception {
        DBInterface.UserInterface db = verifiedCustomerWithVehicle("081234567890");
        english(db);
        db.execute("UPDATE Vehicle SET IsCustomer = 1, InsuranceID = 'I-1', ChassisNumber = 'MHKA1BA1J0K012345'");
        db.execute("INSERT INTO Insurance (InsuranceID, CustomerID, InsuranceName, PolicyNumber, PolicyPeriodFrom, PolicyPeriodTo, InsuredName) "
                + "VALUES ('I-1', 'C-1001', 'Garda Oto', ' P-2023-0001 ', '2026-06-01 00:00:00.000', '2030-06-01 00:00:00.000', 'Budi Santoso')");
        db.execute("INSERT INTO InsuranceCoverageType (InsuranceCoverageTypeID, Name) VALUES ('ALLRIK', 'COMPREHENSIVE'), ('TPL', 'THIRD PARTY LIABILITY')");
        db.execute("INSERT INTO InsuranceCoverage (InsuranceID, InsuranceCoverageTypeId, CustomerID, BeginDate, EndDate, InterestId) VALUES "
                + "('I-1', 'ALLRIK', 'C-1001', '2026-06-01 00:00:00.000', '2030-06-01 00:00:00.000', 'CASCO'), "
                + "('I-1', 'TPL', 'C-1001', '2026-06-01 00:00:00.000', '2030-06-01 00:00:00.000', 'TPL')");
        Main2Activity main = openGardaOto();

        assertEquals("P-2023-0001", text(main, R.id.tvPolicyNoValue));
        assertTrue(text(main, R.id.tvVehicleObject).contains("B 1234 XY"));
        ListView coverage = main.findViewById(R.id.lvCoverage);
        assertEquals(1, coverage.getAdapter().getCount()); // comprehensive only; liability is no cover type shown
        assertTrue(holds(row(coverage, "Comprehensive"), "01/06/2026 - 01/06/2030"));
        assertTrue(((android.widget.ImageView) main.findViewById(R.id.wrapperManageOrder)).getDrawable() != null);

        click(main, R.id.wrapperReportClaim);
        assertEquals(ReportClaimActivity.class.getName(), screenOf(main, ReportClaimActivity.class).getComponent().getClassName());
        assertEquals("budi@example.com", server.received("api/check_blacklist").get(0).param("email"));

        // Once the insurer blacklists the account, claims are refused with a notice.
        server.table("policies").get(0).getAsJsonObject().addProperty("Blacklisted", true);
        click(main, R.id.wrapperReportClaim);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvVerify) != null);
        assertEquals("This service is not available for your policy", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvVerify)).getText().toString());
        assertEquals(2, server.received("api/check_blacklist").size());
    }

    @Test
    public void memberLinksVehicleAndPolicyByChassisAfterAWrongPolicyNumber() throws Exception {
        DBInterface.UserInterface db = verifiedCustomerWithVehicle("081234567890");
        Main2Activity main = openGardaOto();
        Spinner mode = main.findViewById(R.id.spinner_member_login);

        mode.setSelection(1); // policy number
        ShadowLooper.idleMainLooper();
        type(main, R.id.etChassisNo, "P-1999-0042");
        click(main, R.id.btnContinueAsCustomer);
        await(() -> dialogMessage().equals(main.getString(R.string.error_policy_invalid)));
        assertEquals("P-1999-0042", server.received("api/verify_chassis").get(0).param("policyNumber"));

        mode.setSelection(0); // chassis number
        ShadowLooper.idleMainLooper();
        type(main, R.id.etChassisNo, "MHKA1BA1J0K012345");
        click(main, R.id.btnContinueAsCustomer);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        await(() -> count(db, "SELECT COUNT(*) FROM Vehicle WHERE IsCustomer = 1 AND ChassisNumber = 'MHKA1BA1J0K012345'") == 1);
        // The insurer's vehicle takes the place of the one that was typed in.
        Vehicle vehicle = db.getData(Vehicle.class, "SELECT * FROM Vehicle WHERE IsCustomer = 1 AND IsActive = 1 AND IsDefault = 1");
        assertEquals(0, (int) db.count("SELECT IsActive FROM Vehicle WHERE VehicleID = 'V-1'"));
        assertEquals("1NR-FE-778812", vehicle.EngineNumber);
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Insurance WHERE PolicyNumber = 'P-2023-0001' AND InsuranceID = '" + vehicle.InsuranceID + "'"));
        assertEquals(2, (int) db.count("SELECT COUNT(*) FROM InsuranceCoverage WHERE InsuranceID = '" + vehicle.InsuranceID + "'"));
        await(() -> count(db, "SELECT COUNT(*) FROM InsuranceReminder WHERE IsActive = 1 AND VehicleID = '" + vehicle.VehicleID + "'") == 1);
        await(() -> main.findViewById(R.id.tvPolicyNoValue) != null);
        assertEquals("P-2023-0001", text(main, R.id.tvPolicyNoValue));
    }

    @Test
    public void managePolicyRefusesAnEarlyRenewalAndOpensTheUpgradeFlow() throws Exception {
        DBInterface.UserInterface db = verifiedCustomerWithVehicle("081234567890");
        db.execute("UPDATE Vehicle SET IsCustomer = 1, InsuranceID = 'I-1', ChassisNumber = 'MHKA1BA1J0K012345'");
        db.execute("INSERT INTO Insurance (InsuranceID, CustomerID, InsuranceName, PolicyNumber, PolicyPeriodFrom, PolicyPeriodTo, InsuredName, IsSync) "
                + "VALUES ('I-1', 'C-1001', 'Garda Oto', 'P-2023-0001', '2026-06-01 00:00:00.000', '2030-06-01 00:00:00.000', 'Budi Santoso', 1)");
        Main2Activity main = openGardaOto();
        click(main, R.id.wrapperUpgradePolicy);
        Intent managing = screenOf(main, ManagePolicyActivity.class);
        assertEquals("P-2023-0001", managing.getStringExtra("PolicyNo"));
        ManagePolicyActivity manage = start(ManagePolicyActivity.class, managing);

        click(manage, R.id.tv_renewal_policy); // years before the policy ends
        await(() -> dialogMessage().equals(manage.getString(R.string.error_renewal_policy)));
        assertTrue(server.received("api/get_chatbot").isEmpty());

        click(manage, R.id.tv_upgrade_policy);
        Intent upgrade = screenOf(manage, UpgradePolicyWebActivity.class);
        JsonObject asked = server.received("api/get_upgrade_policy").get(0).json().getAsJsonObject();
        assertEquals("budi@example.com", asked.get("UserIdentifier").getAsString());
        assertEquals(server.url() + "upgrade/start?policy=P-2023-0001", upgrade.getStringExtra("URL"));
        UpgradePolicyWebActivity web = start(UpgradePolicyWebActivity.class, upgrade);
        assertEquals(upgrade.getStringExtra("URL"), shadowOf((WebView) web.findViewById(R.id.webViewUpgradePolicy)).getLastLoadedUrl());

        // The page's file field offers the gallery (and a camera, where there is one) in a chooser.
        shadowOf(web.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        WebView page = web.findViewById(R.id.webViewUpgradePolicy);
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, files -> { }, null));
        Intent chooser = nextScreen(web);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

    }

    @Test
    public void renewalInThePolicysLastMonthGoesThroughTheChatbot() throws Exception {
        DBInterface.UserInterface db = verifiedCustomerWithVehicle("081234567890");
        db.execute("UPDATE Vehicle SET IsCustomer = 1, InsuranceID = 'I-1', ChassisNumber = 'MHKA1BA1J0K012345'");
        String end = java.time.LocalDate.now().plusDays(20) + " 00:00:00.000";
        db.execute("INSERT INTO Insurance (InsuranceID, CustomerID, InsuranceName, PolicyNumber, PolicyPeriodFrom, PolicyPeriodTo, InsuredName, IsSync) "
                + "VALUES ('I-1', 'C-1001', 'Garda Oto', 'P-2023-0001', '2026-01-01 00:00:00.000', '" + end + "', 'Budi Santoso', 1)");
        ManagePolicyActivity manage = start(ManagePolicyActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ManagePolicyActivity.class).putExtra("PolicyNo", "P-2023-0001"));

        click(manage, R.id.tv_renewal_policy);
        Intent chat = screenOf(manage, ChatbotActivity.class);
        JsonObject asked = server.received("api/get_chatbot").get(0).json().getAsJsonObject();
        assertEquals("C-1001", asked.get("CustomerID").getAsString());
        assertEquals("V-1", asked.get("VehicleID").getAsString());
        assertTrue(chat.getBooleanExtra("im_from_renewal", false));
        String url = server.url() + "chatbot/start?menu=ACQUISITION&customer=C-1001&vehicle=V-1";
        assertEquals(url, chat.getStringExtra("chatbot_url_extra"));
        ChatbotActivity chatbot = start(ChatbotActivity.class, chat);
        assertEquals(url, shadowOf((WebView) chatbot.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void onAPhoneTheEmergencyEntryOpensTheRequestWhoseContactNumberTakesTypedDigits() throws Exception {
        policyVehicle("0812345");
        Main2Activity main = openGardaOto();
        tap(main.findViewById(R.id.tvEmergency)); // the entry's words, under the coverage list
        EmergencyActivity screen = start(EmergencyActivity.class, screenOf(main, EmergencyActivity.class));
        shownMap(screen);

        // The stored number is too short; the user completes it on the keyboard.
        EditText contact = screen.findViewById(R.id.etContactNumber);
        tap(contact);
        assertTrue(contact.isFocused());
        contact.onCreateInputConnection(new EditorInfo()).commitText("67890", 1);
        assertEquals("081234567890", contact.getText().toString());
        assertTrue(screen.findViewById(R.id.btnSendRequest).isEnabled());
    }

    /** More pending claim ratings than one batch of 400: the tab keeps all of them. */
    @Test
    public void everyPendingClaimRatingIsKept() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890");
        // as SplashActivity's preparation creates it
        db.execute("CREATE TABLE IF NOT EXISTS ClaimRate (PolicyNo TEXT, ReportNo TEXT, ClaimNo TEXT, ClaimLocationID TEXT, ClaimLocationEN TEXT)");
        JsonObject rate = server.table("claimRates").get(0).getAsJsonObject();
        for (int i = 1; i <= 400; i++) {
            JsonObject more = rate.deepCopy();
            more.addProperty("ReportNo", "R-" + i);
            server.table("claimRates").add(more);
        }
        openGardaOto();
        await(() -> count(db, "SELECT COUNT(*) FROM ClaimRate") == 401);
    }

    /** The main screen with its Garda Oto tab tapped. */
    private static Main2Activity openGardaOto() {
        Main2Activity main = startMain();
        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        return main;
    }
}
