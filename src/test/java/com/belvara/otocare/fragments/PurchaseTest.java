package com.belvara.otocare.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.MainActivity;
import com.belvara.otocare.activities.PersonalInfoActivity;
import com.belvara.otocare.activities.PurchaseCreditActivity;
import com.belvara.otocare.activities.RateCalculatorSummaryActivity;
import com.belvara.otocare.activities.SelectPaymentMethodActivity;
import com.belvara.otocare.activities.ThankYouActivity;
import com.belvara.otocare.activities.VehicleTestBase;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationResponse;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.PersonalInfoModel;
import com.belvara.otocare.services.ProcessOrderForegroundService;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import stubs.app.FileTransferRoutes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the calculator's summary, the buyer's data with the survey booked and the KTP and STNK photos, the payment by card on the gateway's page, the thank-you and the order posted. */
public class PurchaseTest extends VehicleTestBase {

    @Test
    public void policyIsBoughtSurveyedPaidByCardAndItsOrderPosted() throws Exception {
        MainActivity main = RateCalculatorFragmentTest.openCalculator();
        DBInterface.UserInterface db = appDb();
        for (String row : new String[]{
                "INSERT INTO LocationSurveyGODigital (LocationCode, LocationSurvey, CityCode, SurveyCity, RowStatus, isCustomLocation) VALUES "
                        + "(11, 'Cabang Sunter', 1, 'Jakarta', 1, 0), (12, 'Alamat sendiri', 1, 'Jakarta', 1, 1), (21, 'Cabang Dago', 2, 'Bandung', 1, 0)",
                "INSERT INTO SurveyZipCode (ZipCode, CityCode, ZipCodeDescription, RowStatus) VALUES (14350, 1, 'Sunter', 1), (12950, 1, 'Kuningan', 1), (40135, 2, 'Dago', 1)",
                "INSERT INTO VehicleColorGardaOtoDigital (Code, Description, RowStatus) VALUES ('HTM', 'Hitam', 1), ('PTH', 'Putih', 1)",
                "INSERT INTO CustomerZipCode (ZipCode, ZipCodeDescription, RowStatus) VALUES ('14350', 'Sunter', 1), ('12950', 'Kuningan', 1)"})
            db.execute(row);
        PersonalInfoActivity info = buyNow(main);

        type(info, R.id.etPlateNo, "1234 XY"); // no region letter: no plate rule takes it
        type(info, R.id.etChassisNo, "MHKM1BA3JJK000003");
        type(info, R.id.etEngineNo, "1NR-0003");
        RateCalculatorFragmentTest.pick(info, R.id.spVehicleColor, 2);
        type(info, R.id.etVehicleColorSTNK, "Putih");
        RateCalculatorFragmentTest.pick(info, R.id.spCity, 1);
        assertEquals(List.of("Please select", "Cabang Sunter", "Alamat sendiri"), RateCalculatorFragmentTest.items(info, R.id.spLocation));
        choose(info, R.id.spSurveyZipCode, 1);
        choose(info, R.id.spLocation, 2); // at the buyer's address: its dates are asked for with the zip code
        await(() -> RateCalculatorFragmentTest.items(info, R.id.spSurveyDate).size() == 4);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        JsonObject taken = new JsonObject(); // another buyer holds the only place of the first slot
        taken.addProperty("TransactionGuid", "TG-OTHER");
        taken.addProperty("surveyCityID", "1");
        taken.addProperty("surveyScheduleDate", tomorrow);
        taken.addProperty("SurveySheduleTimeID", "1");
        server.table("surveyBookings").add(taken);
        choose(info, R.id.spSurveyDate, 1);
        await(() -> RateCalculatorFragmentTest.items(info, R.id.spSurveyTime).equals(List.of("Please select", "10:00 - 12:00", "13:00 - 15:00")));
        choose(info, R.id.spSurveyTime, 1);
        click(info, R.id.btnNext);
        assertEquals(info.getString(R.string.personal_info_required), ShadowToast.getTextOfLatestToast()); // no survey address yet
        type(info, R.id.etSurveyAddress, "Jl. Sunter Indah 5");
        type(info, R.id.etInsuredName, "Sari Dewi");
        type(info, R.id.etDOB, "12/05/1990");
        RateCalculatorFragmentTest.pick(info, R.id.spGender, 2);
        type(info, R.id.etAddress, "Jl. Sunter Indah 5");
        RateCalculatorFragmentTest.pick(info, R.id.spAddressZipCode, 1);
        type(info, R.id.etEmail, "sari@example.com");
        type(info, R.id.etIDNo, "3171234505900001");
        type(info, R.id.etPhoneNo, "081234567890");
        click(info, R.id.cbSameAddress);
        click(info, R.id.btnNext);
        await(() -> shown(info.getString(R.string.plate_number_invalid)));
        assertTrue(server.received("god/update_survey_info").isEmpty());

        click(info, R.id.btnKTPPhoto); // the ID card from the camera: the camera app writes the photo to the file it was given
        chooseFromList(0);
        ShadowActivity.IntentForResult camera = startedForResult(info);
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture(info, "ktp.png").toPath(), new File(info.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/OtoCare", target.getLastPathSegment()).toPath());
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(info, R.id.btnSTNKPhoto); // the registration from the gallery
        chooseFromList(1);
        ShadowActivity.IntentForResult gallery = startedForResult(info);
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(info, "stnk.png"))));
        type(info, R.id.etPlateNo, "B 1234 XY");
        click(info, R.id.btnNext);
        Intent choice = screenOf(info, SelectPaymentMethodActivity.class); // after the camera and the gallery
        assertEquals("PTH", last("god/calculate_rate").param("vehicleColorCode"));
        assertEquals("MHKM1BA3JJK000003", last("god/calculate_rate").param("vehicleChasisNumber"));
        assertEquals("12", last("god/update_survey_info").param("surveyBranchID"));
        assertEquals("2", last("god/update_survey_info").param("SurveySheduleTimeID"));
        assertEquals("14350", last("god/update_customer_info").param("DeliveryPostalCode"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM PersonalInfoModel WHERE PlateNo = 'B 1234 XY' AND SurveyDate = '" + tomorrow
                + "' AND GenderIdx = 2 AND IsSameAddressChecked = 1"));
        JsonObject order = server.table("orders").get(server.table("orders").size() - 1).getAsJsonObject();
        String orderNo = order.get("OrderNo").getAsString();
        assertEquals("B 1234 XY", order.get("PlateNo").getAsString());
        // The photos go by their file names, each uploaded through the framework's file transfer.
        PersonalInfoModel kept = db.getData(PersonalInfoModel.class, "SELECT * FROM PersonalInfoModel");
        assertEquals(kept.KTPImageFile, order.get("CustomerIdentityImage").getAsString());
        assertEquals(kept.STNKImageFile, order.get("VehicleRegistrationImage").getAsString());
        for (String photo : new String[]{kept.KTPImageFile, kept.STNKImageFile})
            assertArrayEquals(Files.readAllBytes(new File(Constants.XOOM_IMG_FOLDER, photo).toPath()),
                    uploaded(FileTransferRoutes.FILES, photo.replace(".jpg", "")).bytes());

        SelectPaymentMethodActivity pay = start(SelectPaymentMethodActivity.class, choice);
        assertEquals("Rp 4.050.000,00", text(pay, R.id.tvPremiumAmount)); // 200,000,000 at 2 % and 50,000 admin
        click(pay, R.id.btProcessPayment); // the statement not agreed to
        await(() -> shown(pay.getString(R.string.payment_warning)));
        assertTrue(server.received("god/process_payment").isEmpty());
        click(pay, R.id.cbConfirmStatement);
        click(pay, R.id.btProcessPayment);
        Intent card = nextScreen(pay);
        assertEquals("00009", last("god/process_payment").param("paymentMethodCode")); // credit card, the method chosen first
        PurchaseCreditActivity gateway = start(PurchaseCreditActivity.class, card);
        WebView page = gateway.findViewById(R.id.webView);
        String shown = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.url() + "payment/page?OrderNo=" + orderNo, shown);
        String html;
        try (InputStream in = new URL(shown).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("Rp 4,050,000.00"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, html.replaceAll("(?s).*href='([^']*)'.*", "$1")); // pays

        Intent done = nextScreen(gateway);
        ThankYouActivity thanks = start(ThankYouActivity.class, done);
        await(() -> (orderNo + ".").equals(text(thanks, R.id.tvOrderNoValue)));
        assertEquals(thanks.getString(R.string.garxia_thank_you_customer, "Sari Dewi"), text(thanks, R.id.tvThankYou));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM CustomerGardaOtoDigital WHERE OrderNo = '" + orderNo
                + "' AND ChassisNo = 'MHKM1BA3JJK000003' AND PremiumRate = 4050000 AND IsSync = 0"));
        Intent post = null;
        for (Intent i : startedServices())
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ProcessOrderForegroundService.class.getName())) post = i;
        Robolectric.buildService(ProcessOrderForegroundService.class, post).create().get().onStartCommand(post, 0, 1);
        await(() -> count(db, "SELECT COUNT(*) FROM CustomerGardaOtoDigital WHERE OrderNo = '" + orderNo + "' AND IsSync = 1") == 1);
        assertEquals("Processed", order.get("State").getAsString());
        assertEquals("TX-" + orderNo, order.get("Transactionid").getAsString());

        click(thanks, R.id.btClose);
        shadowOf(gateway).receiveResult(done, shadowOf(thanks).getResultCode(), null);
        shadowOf(pay).receiveResult(card, shadowOf(gateway).getResultCode(), null);
        shadowOf(info).receiveResult(choice, shadowOf(pay).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());
    }

    @Test
    public void vehicleAsEditedThatTheServerCannotPriceBooksNoSurveyAndARepricedOneGoesToThePaymentAtItsNewRate() throws Exception {
        MainActivity main = RateCalculatorFragmentTest.openCalculator();
        for (String row : new String[]{
                "INSERT INTO LocationSurveyGODigital (LocationCode, LocationSurvey, CityCode, SurveyCity, RowStatus, isCustomLocation) VALUES (11, 'Cabang Sunter', 1, 'Jakarta', 1, 0)",
                "INSERT INTO VehicleColorGardaOtoDigital (Code, Description, RowStatus) VALUES ('PTH', 'Putih', 1)",
                "INSERT INTO CustomerZipCode (ZipCode, ZipCodeDescription, RowStatus) VALUES ('14350', 'Sunter', 1)"})
            appDb().execute(row);
        PersonalInfoActivity info = buyNow(main);
        for (Object[] field : new Object[][]{{R.id.etPlateNo, "B 1234 XY"}, {R.id.etChassisNo, "MHKM1BA3JJK000003"}, {R.id.etEngineNo, "1NR-0003"},
                {R.id.etVehicleColorSTNK, "Putih"}, {R.id.etInsuredName, "Sari Dewi"}, {R.id.etDOB, "12/05/1990"}, {R.id.etAddress, "Jl. Sunter Indah 5"},
                {R.id.etEmail, "sari@example.com"}, {R.id.etIDNo, "3171234505900001"}, {R.id.etPhoneNo, "081234567890"}})
            type(info, (int) field[0], (String) field[1]);
        for (int spinner : new int[]{R.id.spVehicleColor, R.id.spCity, R.id.spGender, R.id.spAddressZipCode}) RateCalculatorFragmentTest.pick(info, spinner, 1);
        click(info, R.id.cbSameAddress);
        choose(info, R.id.spLocation, 1);
        await(() -> RateCalculatorFragmentTest.items(info, R.id.spSurveyDate).size() == 4);
        choose(info, R.id.spSurveyDate, 1);
        await(() -> RateCalculatorFragmentTest.items(info, R.id.spSurveyTime).size() == 4);
        choose(info, R.id.spSurveyTime, 1);
        JsonObject rate = server.table("premiumRates").get(0).getAsJsonObject(); // the area's rate, withdrawn since the quote
        rate.addProperty("area", "R0");
        click(info, R.id.btnNext);
        await(() -> shown("No premium rate for this cover and area"));
        assertTrue(server.received("god/update_survey_info").isEmpty());

        rate.addProperty("area", "R1"); // back at 3 %
        rate.addProperty("basicRate", 3.0);
        click(info, R.id.btnNext);
        Intent choice = screenOf(info, SelectPaymentMethodActivity.class);
        assertEquals("6,050,000.00", ((RateCalculationResponse) choice.getParcelableExtra("calculated_rate")).totalAllPremi);
    }

    /** The calculator's Avanza quote in region 1, bought from its summary: the buyer's data screen. */
    private static PersonalInfoActivity buyNow(MainActivity main) throws Exception {
        RateCalculatorFragmentTest.fillAvanza(main);
        RateCalculatorFragmentTest.pick(main, R.id.spRegion, 1);
        click(main, R.id.btnNext);
        RateCalculatorSummaryActivity summary = RateCalculatorFragmentTest.summary(main);
        click(summary, R.id.btnBuyNow);
        return start(PersonalInfoActivity.class, nextScreen(summary));
    }

    /**
     * Picks the entry as a tap in the spinner's list does: its listener hears of it once, on layout.
     * (Robolectric's setSelection(int) also tells the listener at once, so each choice would send
     * its request twice, and a late second answer would reset the date or time picked after the first.)
     */
    private static void choose(Activity screen, int spinner, int position) {
        ((android.widget.Spinner) screen.findViewById(spinner)).setSelection(position, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Whether a dialog with this message was shown (the main screen behind may show its own later). */
    private static boolean shown(String message) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d instanceof android.app.AlertDialog && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()))) return true;
        return false;
    }

    private stubs.app.AppServer.Request last(String path) {
        List<stubs.app.AppServer.Request> sent = server.received(path);
        return sent.get(sent.size() - 1);
    }
}
