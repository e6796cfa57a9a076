package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Insurance;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The insurance reminder: a policy holder's reminder, opened from the reminder list, gets the
 * renewal quote in the chatbot, whose thank-you page and exit lead where they should; another insurer's policy, opened from its alarm's notice, is marked
 * renewed with its new insurer and end date, which set the next reminder.
 */
public class InsuranceReminderActivityTest extends HomeTestBase {

    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static String format(Calendar day, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime());
    }

    /**
     * The vehicle's policy running to a day so many days away (a Garda Oto one with its
     * comprehensive cover, or another insurer's), and its reminder and alarm as the sync sets them up.
     */
    static void storePolicy(DBInterface.UserInterface db, String vehicle, String id, String policyNumber, String name, boolean customer, int endsInDays) throws Exception {
        String end = format(inDays(endsInDays), "yyyy-MM-dd HH:mm:ss.SSS");
        db.execute("INSERT INTO Insurance (InsuranceID, CustomerID, InsuranceName, InsuredName, PolicyNumber, PolicyPeriodFrom, PolicyPeriodTo, PoliceNumber, IsSync) VALUES ('"
                + id + "', 'C-1001', '" + name + "', 'Budi Santoso', " + (policyNumber == null ? "NULL" : "'" + policyNumber + "'")
                + ", '" + format(inDays(endsInDays - 365), "yyyy-MM-dd HH:mm:ss.SSS") + "', '" + end + "', 'B 1234 XY', 1)");
        if (customer)
            db.execute("INSERT INTO InsuranceCoverage (InsuranceID, InsuranceCoverageTypeId, CustomerID, BeginDate, EndDate, InterestId, IsSync) VALUES ('"
                    + id + "', 'ALLRIK', 'C-1001', '" + format(inDays(endsInDays - 365), "yyyy-MM-dd HH:mm:ss.SSS") + "', '" + end + "', 'CASCO', 1)");
        db.execute("UPDATE Vehicle SET InsuranceID = '" + id + "', IsCustomer = " + (customer ? 1 : 0) + " WHERE VehicleID = '" + vehicle + "'");
        Util.setupInsuranceReminder(db, RuntimeEnvironment.getApplication(),
                db.getData(Insurance.class, "SELECT * FROM Insurance WHERE InsuranceID = '" + id + "'"),
                db.getData(Vehicle.class, "SELECT * FROM Vehicle WHERE VehicleID = '" + vehicle + "'"));
    }

    /** Budi's Avanza insured with Garda Oto (policy POL-1001, which has a renewal offer) and his Jazz with another insurer. */
    static DBInterface.UserInterface budiWithTwoPolicies(int avanzaEndsInDays, int jazzEndsInDays) throws Exception {
        DBInterface.UserInterface db = twoVehicles();
        // The models Garda Oto Digital sells, and the oldest car it covers comprehensively.
        db.execute("INSERT INTO VehicleGardaOtoDigital (VehicleTypeID, VehicleBrandID, VehicleSeriesID, VehicleYear, RowStatus) VALUES ('T-Avanza', 'B-Toyota', 'S-Avanza', '2018', 1)");
        storeSetting(db, "ComprehensiveMaxVehicleYear", "10");
        storePolicy(db, "V-1", "INS-1", "POL-1001", "Garda Oto", true, avanzaEndsInDays);
        storePolicy(db, "V-2", "INS-2", null, "Asuransi Lama", false, jazzEndsInDays);
        return db;
    }

    /** Taps the first row of the reminder list, opened from the drawer, and gives the screen it opens. */
    static Intent openFromReminderList(Main2Activity main) throws InterruptedException {
        drawerRow(main, R.string.nav_menu_reminder).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.lvReminder);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return nextScreen(main);
    }

    @Test
    public void renewalQuoteForAPolicyHolderAndAnotherInsurersPolicyMarkedRenewed() throws Exception {
        DBInterface.UserInterface db = budiWithTwoPolicies(20, 10);
        Main2Activity main = startMain();
        Intent open = openFromReminderList(main);
        assertEquals(InsuranceReminderActivity.class.getName(), open.getComponent().getClassName());

        InsuranceReminderActivity reminder = start(InsuranceReminderActivity.class, open);
        await(() -> "Toyota Avanza B 1234 XY".equals(text(reminder, R.id.tvVehicle)));
        assertEquals(format(inDays(20), "dd MMM yyyy"), text(reminder, R.id.etValidUntilValue));
        assertEquals("None", text(reminder, R.id.etLastReminderValue));
        click(reminder, R.id.btnGetQuote);
        Intent chatbot = nextScreen(reminder);
        assertEquals(ChatbotActivity.class.getName(), chatbot.getComponent().getClassName());
        assertTrue(chatbot.getBooleanExtra("im_from_renewal", false));
        assertTrue(chatbot.getStringExtra("chatbot_url_extra").contains("menu=ACQUISITION&customer=C-1001&vehicle=V-1"));
        assertEquals("POL-1001", server.received("api/get_renewaldata").get(0).param("policyNo"));
        // The chat's payment ends on its thank-you page; only the exit address leads to the main screen.
        ChatbotActivity chat = start(ChatbotActivity.class, chatbot);
        assertEquals(ChatbotOnboardingActivity.class.getName(), nextScreen(chat).getComponent().getClassName());
        WebView web = chat.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "garda-oto-digital/thankyou?tXid=TX-1&refferenceNo=ORD-1&PaymentMethod=02");
        assertEquals(ThankYouActivity.class.getName(), shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "chatbot/exit");
        assertEquals(Main2Activity.class.getName(), nextScreen(chat).getComponent().getClassName());

        // The Jazz's alarm: its notice opens its reminder, which notes when it reminded.
        fire(alarms().stream().filter(a -> "INS-2".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("id"))).findFirst().get());
        Notification notice = lastNotification();
        assertEquals("Insurance reminder - Honda Jazz D 77 AB", shadowOf(notice).getContentText().toString());
        Intent fromNotice = shadowOf(notice.contentIntent).getSavedIntent();
        InsuranceReminderActivity jazz = start(InsuranceReminderActivity.class, fromNotice);
        await(() -> "Honda Jazz D 77 AB".equals(text(jazz, R.id.tvVehicle)));
        await(() -> count(db, "SELECT COUNT(*) FROM InsuranceReminder WHERE InsuranceID = 'INS-2' AND LastReminder > 0") == 1);
        click(jazz, R.id.btnDone);
        Intent renewed = nextScreen(jazz);
        assertEquals(InsuranceReminderDoneActivity.class.getName(), renewed.getComponent().getClassName());

        InsuranceReminderDoneActivity done = start(InsuranceReminderDoneActivity.class, renewed);
        ((Spinner) done.findViewById(R.id.spInsuranceType)).setSelection(2); // another insurer
        ShadowLooper.idleMainLooper();
        shadowOf(done).clickMenuItem(R.id.action_done);
        assertEquals("Please fill in all required fields.", dialogMessage()); // no insurer named
        type(done, R.id.etInsuranceName, "Asuransi Sinar");
        Calendar until = inDays(375);
        View expiry = done.findViewById(R.id.etVehicleInsuranceExpiry);
        expiry.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(until.get(Calendar.YEAR), until.get(Calendar.MONTH), until.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(done).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals("The insurance of Honda Jazz D 77 AB is extended until " + format(until, "dd MMM yyyy") + "."));

        String insurance = db.getOneValue("SELECT InsuranceID FROM Vehicle WHERE VehicleID = 'V-2'", String.class, "");
        assertEquals("Asuransi Sinar", db.getOneValue("SELECT InsuranceName FROM Insurance WHERE InsuranceID = '" + insurance + "' AND IsSync = 0", String.class, ""));
        await(() -> count(db, "SELECT COUNT(*) FROM InsuranceReminder WHERE InsuranceID = 'INS-2' AND IsActive = 0") == 1
                && count(db, "SELECT COUNT(*) FROM InsuranceReminder WHERE InsuranceID = '" + insurance + "' AND IsActive = 1 AND IsAlarmSet = 1 AND ExpiredDate = " + until.getTimeInMillis()) == 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        shadowOf(jazz).receiveResult(renewed, Activity.RESULT_OK, null);
        assertTrue(jazz.isFinishing());
    }

    /**
     * Expired against due: a policy past its end opens the expired screen from the reminder list,
     * whose "done" takes the policy off the vehicle; a holder's policy past its end, which the
     * insurer did not renew, gets an overdue notice that opens the same screen.
     */
    @Test
    public void anExpiredPolicyOpensTheExpiredScreenWhoseDoneTakesItOffTheVehicle() throws Exception {
        DBInterface.UserInterface db = budiWithTwoPolicies(-3, 25);
        db.execute("UPDATE Vehicle SET IsCustomer = 0 WHERE VehicleID = 'V-1'");
        db.execute("UPDATE InsuranceReminder SET IsCustomer = 0 WHERE InsuranceID = 'INS-1'");
        Main2Activity main = startMain();
        Intent open = openFromReminderList(main);
        assertEquals(InsuranceExpiryReminderActivity.class.getName(), open.getComponent().getClassName());

        InsuranceExpiryReminderActivity expired = start(InsuranceExpiryReminderActivity.class, open);
        assertEquals("Toyota Avanza B 1234 XY", text(expired, R.id.tvVehicle));
        click(expired, R.id.btnDone);
        assertTrue(expired.isFinishing());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM Vehicle WHERE VehicleID = 'V-1' AND InsuranceID = '' AND IsCustomer = 0 AND IsSync = 0"));
        await(() -> count(db, "SELECT COUNT(*) FROM InsuranceReminder WHERE InsuranceID = 'INS-1' AND IsActive = 0") == 1);

        // The Jazz's Garda Oto policy ended yesterday: the insurer knows no newer one for its chassis.
        db.execute("UPDATE InsuranceReminder SET IsCustomer = 1, ExpiredDate = " + inDays(-1).getTimeInMillis() + " WHERE InsuranceID = 'INS-2'");
        db.execute("UPDATE Vehicle SET IsCustomer = 1 WHERE VehicleID = 'V-2'");
        fire(alarms().stream().filter(a -> "INS-2".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("id"))).findFirst().get());
        await(() -> lastNotification() != null);
        assertEquals("MHF-V-2", server.received("api/verify_chassis").get(0).param("chassisNumber"));
        assertEquals("Insurance Honda Jazz D 77 AB Overdue", shadowOf(lastNotification()).getContentText().toString());
        assertEquals(InsuranceExpiryReminderActivity.class.getName(),
                shadowOf(lastNotification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A policy as the insurer holds it: its number, the chassis of its vehicle and its comprehensive cover for a year from the day. */
    private static com.google.gson.JsonObject insurersPolicy(String number, String chassis, String plate, Calendar from) {
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.YEAR, 1);
        String begin = format(from, "yyyy-MM-dd'T'00:00:00+07:00"), end = format(to, "yyyy-MM-dd'T'00:00:00+07:00");
        return com.google.gson.JsonParser.parseString("{'ChassisNumber': '" + chassis + "', 'PolicyNumber': '" + number + "', 'CustomerID': 'C-1001', 'Blacklisted': false, "
                + "'Vehicle': {'PoliceNumber': '" + plate + "', 'ChassisNumber': '" + chassis + "'}, 'Insurance': {'InsuranceName': 'Garda Oto Comprehensive', "
                + "'InsuredName': 'Budi Santoso', 'PolicyNumber': '" + number + "', 'PolicyPeriodFrom': '" + begin + "', 'PolicyPeriodTo': '" + end + "', "
                + "'InsuranceCoverage': [{'InsuranceCoverageTypeId': 'ALLRIK', 'InterestId': 'CASCO', 'BeginDate': '" + begin + "', 'EndDate': '" + end + "'}]}}").getAsJsonObject();
    }

    /**
     * The renewal service (started by the sync) asks the insurer about each policy: one that the
     * insurer renewed under a new number takes the new policy and its reminder ends; one that the
     * insurer ended is emptied and its vehicle is no longer a holder's.
     */
    @Test
    public void renewalServiceTakesTheRenewedPolicyAndDropsTheEndedOne() throws Exception {
        DBInterface.UserInterface db = budiWithTwoPolicies(-2, 100);
        db.execute("UPDATE Insurance SET PolicyNumber = 'POL-2002' WHERE InsuranceID = 'INS-2'");
        db.execute("INSERT INTO InsuranceCoverage (InsuranceID, InsuranceCoverageTypeId, CustomerID, BeginDate, EndDate, InterestId) SELECT 'INS-2', "
                + "InsuranceCoverageTypeId, CustomerID, BeginDate, EndDate, InterestId FROM InsuranceCoverage WHERE InsuranceID = 'INS-1'");
        db.execute("UPDATE Vehicle SET IsCustomer = 1");
        com.google.gson.JsonObject renewed = insurersPolicy("POL-2001", "MHF-V-1", "B 1234 XY", inDays(-2));
        renewed.addProperty("RenewedFrom", "POL-1001");
        com.google.gson.JsonObject ended = insurersPolicy("POL-2002", "MHF-V-2", "D 77 AB", inDays(-265));
        ended.addProperty("Terminated", true);
        server.table("policies").add(renewed);
        server.table("policies").add(ended);

        org.robolectric.Robolectric.buildService(com.belvara.otocare.services.InsuranceRenewalService.class).create().startCommand(0, 1);

        await(() -> count(db, "SELECT COUNT(*) FROM Insurance WHERE InsuranceID = 'INS-1' AND PolicyNumber = 'POL-2001' AND IsSync = 0") == 1
                && count(db, "SELECT COUNT(*) FROM InsuranceReminder WHERE InsuranceID = 'INS-1' AND IsActive = 0") == 1);
        assertEquals(format(inDays(363), "yyyy-MM-dd"), db.getOneValue("SELECT substr(PolicyPeriodTo, 1, 10) FROM Insurance WHERE InsuranceID = 'INS-1'", String.class, ""));
        await(() -> count(db, "SELECT COUNT(*) FROM Insurance WHERE InsuranceID = 'INS-2' AND PolicyNumber IS NULL") == 1
                && count(db, "SELECT COUNT(*) FROM Vehicle WHERE VehicleID = 'V-2' AND IsCustomer = 0") == 1);
        assertEquals(1, count(db, "SELECT COUNT(*) FROM Vehicle WHERE VehicleID = 'V-1' AND IsCustomer = 1"));
        assertEquals(2, server.received("api/get_insurance_status").size());
    }

    /**
     * The renewal data decides the quote: once the policy's offer has ended the chatbot opens for a
     * new quote; a policy the insurer does not know gets the error.
     */
    @Test
    public void anEndedOfferOpensTheChatbotForANewQuoteAndAnUnknownPolicyAnError() throws Exception {
        DBInterface.UserInterface db = budiWithTwoPolicies(20, 10);
        db.execute("UPDATE Insurance SET PolicyNumber = 'POL-0999' WHERE InsuranceID = 'INS-1'");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InsuranceReminderActivity.class).putExtra("insurance_id", "INS-1");
        InsuranceReminderActivity reminder = start(InsuranceReminderActivity.class, open);
        click(reminder, R.id.btnGetQuote);
        Intent chatbot = nextScreen(reminder);
        assertEquals(ChatbotActivity.class.getName(), chatbot.getComponent().getClassName());
        assertTrue(chatbot.getBooleanExtra("im_from_non_customer_get_quote", false));
        assertTrue(!chatbot.hasExtra("im_from_renewal"));

        db.execute("UPDATE Insurance SET PolicyNumber = 'POL-5555' WHERE InsuranceID = 'INS-1'");
        InsuranceReminderActivity unknown = start(InsuranceReminderActivity.class, open);
        click(unknown, R.id.btnGetQuote);
        await(() -> dialogMessage().equals("Something went wrong. Please try again."));
        assertEquals(null, shadowOf(unknown).getNextStartedActivity());
        assertEquals(2, server.received("api/get_renewaldata").size());
    }

    /**
     * Marked renewed with Garda Oto: an unknown chassis number is refused; the insurer's chassis
     * makes the vehicle a holder's, with the insurer's policy, cover and the next reminder.
     */
    @Test
    public void markedRenewedWithGardaOtoByItsChassisNumber() throws Exception {
        DBInterface.UserInterface db = budiWithTwoPolicies(20, 10);
        // The master rows of the vehicle as the insurer registered it (brand B1...), as the master-data sync stores them.
        db.execute("INSERT INTO VehicleBrand (VehicleBrandID, Name, Flag) VALUES ('B1', 'Toyota', 1)");
        db.execute("INSERT INTO VehicleType (VehicleTypeID, VehicleBrandID, Name, Flag) VALUES ('T1', 'B1', 'Avanza', 1)");
        db.execute("INSERT INTO VehicleSeries (VehicleSeriesID, VehicleBrandID, VehicleTypeID, Name, Flag) VALUES ('S1', 'B1', 'T1', 'G 1.3', 1)");
        db.execute("INSERT INTO VehicleYear (VehicleYearID, Year, VehicleSeriesID, Flag) VALUES ('2019', '2019', 'S1', 1)");
        InsuranceReminderDoneActivity done = start(InsuranceReminderDoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InsuranceReminderDoneActivity.class).putExtra("insurance_id", "INS-2"));
        ((Spinner) done.findViewById(R.id.spInsuranceType)).setSelection(1); // Garda Oto
        ShadowLooper.idleMainLooper();
        assertEquals("Chassis number *", ((android.widget.EditText) done.findViewById(R.id.etInsuranceName)).getHint().toString());
        type(done, R.id.etInsuranceName, "MHF-UNKNOWN");
        shadowOf(done).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals("Chassis number not found"));
        type(done, R.id.etInsuranceName, "MHKA1BA1J0K012345");
        shadowOf(done).clickMenuItem(R.id.action_done);
        await(() -> !dialogMessage().equals("Chassis number not found") && !dialogMessage().equals("Please wait…"));
        String until = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(java.util.Date.from(java.time.OffsetDateTime.parse("2027-06-01T00:00:00+07:00").toInstant()));
        assertEquals("The insurance of Toyota Avanza B 1234 XY is extended until " + until + ".", dialogMessage());

        String insurance = db.getOneValue("SELECT InsuranceID FROM Vehicle WHERE VehicleID = 'V-2' AND IsCustomer = 1 AND ChassisNumber = 'MHKA1BA1J0K012345'", String.class, "");
        assertEquals("P-2023-0001", db.getOneValue("SELECT PolicyNumber FROM Insurance WHERE InsuranceID = '" + insurance + "'", String.class, ""));
        assertEquals(2, count(db, "SELECT COUNT(*) FROM InsuranceCoverage WHERE InsuranceID = '" + insurance + "' AND IsSync = 0"));
        await(() -> count(db, "SELECT COUNT(*) FROM InsuranceReminder WHERE InsuranceID = '" + insurance + "' AND IsActive = 1 AND IsCustomer = 1") == 1
                && count(db, "SELECT COUNT(*) FROM InsuranceReminder WHERE InsuranceID = 'INS-2' AND IsActive = 0") == 1);
    }
}
