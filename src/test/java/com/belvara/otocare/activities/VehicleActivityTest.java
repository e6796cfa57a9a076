package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubs.app.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a vehicle: brand, year, model and series from the master rows, plate, STNK date and photo, a Garda Oto policy verified by chassis. */
public class VehicleActivityTest extends VehicleTestBase {

    @Test
    public void newVehicleVerifiedByChassisIsStoredWithItsPolicyAndReminders() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        VehicleActivity editor = newVehicleEditor(db);

        // Done before the form is filled: the required fields are asked for, nothing is stored.
        shadowOf(editor).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals(editor.getString(R.string.please_fill_required_field)));

        pick(editor, R.id.vwSpVehicleBrand, "Toyota");
        pick(editor, R.id.vwSpVehicleYear, "2019");
        pick(editor, R.id.vwSpVehicleType, "Avanza");
        pick(editor, R.id.vwSpVehicleSeries, "G 1.3");
        type(editor, R.id.etVehiclePlateCode, "b 1234 xy");
        pickDate(editor, R.id.etVehicleStnkExpiry, 2027, 5, 1);
        assertEquals("01-05-2027", text(editor, R.id.etVehicleStnkExpiry));

        click(editor, R.id.imgBtnStnk1);
        chooseFromList(1); // gallery
        ShadowActivity.IntentForResult gallery = startedForResult(editor);
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(editor, "stnk-front.png"))));

        ((Spinner) editor.findViewById(R.id.spInsuranceType)).setSelection(1); // Garda Oto
        ShadowLooper.idleMainLooper();
        type(editor, R.id.etInsuranceChassisNo, "mhka1ba1j0k012345 ");
        shadowOf(editor).clickMenuItem(R.id.action_done);

        await(() -> count(db, "SELECT COUNT(*) FROM Vehicle WHERE IsActive = 1 AND DateTimeUpdated IS NOT NULL") == 1);
        assertEquals("mhka1ba1j0k012345", server.received("api/verify_chassis").get(0).param("chassisNumber"));
        Vehicle vehicle = db.getData(Vehicle.class, "SELECT * FROM Vehicle");
        assertEquals("B 1234 XY", vehicle.PoliceNumber);
        assertEquals("1NR-FE-778812", vehicle.EngineNumber);
        assertEquals("01052027", vehicle.StnkExpiredDate);
        assertEquals(Integer.valueOf(1), vehicle.IsCustomer);
        assertEquals(1, vehicle.IsDefault);
        assertTrue(new File(Constants.XOOM_IMG_FOLDER, vehicle.StnkImgFile1).length() > 0);
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Insurance WHERE PolicyNumber = 'P-2023-0001' AND InsuranceID = '" + vehicle.InsuranceID + "'"));
        assertEquals(2, (int) db.count("SELECT COUNT(*) FROM InsuranceCoverage WHERE InsuranceID = '" + vehicle.InsuranceID + "' AND CustomerID = 'C-1001'"));
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM InsuranceReminder WHERE IsActive = 1 AND VehicleID = '" + vehicle.VehicleID + "'"));
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM StnkReminder WHERE IsActive = 1 AND VehicleID = '" + vehicle.VehicleID + "'"));
        assertTrue(editor.isFinishing());
    }

    /** On a phone, a tap on the brand field opens the editor's picker; a tap on the year field before a brand is chosen is refused with its message. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void tapsOnTheBrandAndYearFieldsReachTheEditorsPicker() throws Exception {
        VehicleActivity editor = newVehicleEditor(storeAccount());
        tap(editor.findViewById(R.id.spVehicleBrand));
        assertEquals(SpinnerDialogActivity.class.getName(), startedForResult(editor).intent.getComponent().getClassName());

        tap(editor.findViewById(R.id.spVehicleYear));
        await(() -> dialogMessage().equals(editor.getString(R.string.error_brand_not_selected)));
    }

    /** On a fresh start (no remind-later screen built its spinner before), the brand field shows its hint as words, not markup. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void brandFieldShowsItsHintAsWords() throws Exception {
        VehicleActivity editor = newVehicleEditor(storeAccount());
        ShadowLooper.idleMainLooper();
        TextView shown = (TextView) ((Spinner) editor.findViewById(R.id.spVehicleBrand)).getSelectedView();
        assertEquals(editor.getString(R.string.vehicle_brand), (shown.getText().length() > 0 ? shown.getText() : shown.getHint()).toString());
    }

    @Test
    public void unknownChassisIsRefusedAndNothingIsStored() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        VehicleActivity editor = newHondaJazz(db);
        ((Spinner) editor.findViewById(R.id.spInsuranceType)).setSelection(1);
        ShadowLooper.idleMainLooper();
        type(editor, R.id.etInsuranceChassisNo, "MHRGK5850LJ000001");
        shadowOf(editor).clickMenuItem(R.id.action_done);

        await(() -> dialogMessage().equals(editor.getString(R.string.error_chassis_not_found)));
        assertEquals(0, (int) db.count("SELECT COUNT(*) FROM Vehicle"));
        assertTrue(!editor.isFinishing());
    }

    /** Another insurer's policy: its name field shows for that choice alone, the typed name is stored and shown again in the editor. */
    @Test
    public void otherInsurersPolicyIsStoredWithItsName() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        VehicleActivity editor = newHondaJazz(db);
        Spinner insurer = editor.findViewById(R.id.spInsuranceType);
        insurer.setSelection(1, false); // Garda Oto
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, editor.findViewById(R.id.etInsuranceName).getVisibility());
        insurer.setSelection(2, false); // Other insurer
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.etInsuranceName).getVisibility());
        assertEquals(editor.getString(R.string.vehicle_insurance_name_hint), hint(editor, R.id.etInsuranceName));
        type(editor, R.id.etInsuranceName, "Asuransi Sinar");
        pickDate(editor, R.id.etVehicleInsuranceExpiry, 2027, 3, 1);
        shadowOf(editor).clickMenuItem(R.id.action_done);

        await(() -> count(db, "SELECT COUNT(*) FROM Vehicle WHERE IsActive = 1 AND DateTimeUpdated IS NOT NULL") == 1);
        String vehicle = db.getOneValue("SELECT VehicleID FROM Vehicle", String.class, "");
        assertEquals("Asuransi Sinar", db.getOneValue("SELECT InsuranceName FROM Insurance WHERE InsuranceID = (SELECT InsuranceID FROM Vehicle)", String.class, ""));
        VehicleActivity again = start(VehicleActivity.class, new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class)
                .putExtra("selected_vehicle_id", vehicle));
        await(() -> "Asuransi Sinar".equals(text(again, R.id.etInsuranceName)));
        assertEquals(2, ((Spinner) again.findViewById(R.id.spInsuranceType)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, again.findViewById(R.id.etInsuranceName).getVisibility());
    }

    /** The editor's roadside-care field opens the GOXC screen; the activated card is stored and shown. */
    @Test
    public void goxcCardIsActivatedForTheVehicle() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        storeMasters(db);
        storeVehicle(db, "V-1", 1, "B 1234 XY", true);
        VehicleActivity editor = start(VehicleActivity.class, new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class)
                .putExtra("selected_vehicle_id", "V-1"));
        Spinner series = editor.findViewById(R.id.spVehicleSeries);
        await(() -> series.getSelectedItemPosition() == 1);

        click(editor, R.id.vwGoxc);
        ShadowActivity.IntentForResult asked = startedForResult(editor);
        GoxcValidationActivity goxc = start(GoxcValidationActivity.class, asked.intent);
        type(goxc, R.id.etGoxcNumber, "GO-7002"); // a card already active for another car
        shadowOf(goxc).clickMenuItem(R.id.action_validate);
        await(() -> dialogMessage().equals(goxc.getString(R.string.goxc_activated) + " B 9 ZZ"));
        type(goxc, R.id.etGoxcNumber, "GO-7001 ");
        shadowOf(goxc).clickMenuItem(R.id.action_validate);
        await(goxc::isFinishing);

        AppServer.Request sent = server.received("api/goxc_activate").get(1);
        assertEquals("GO-7001", sent.json().getAsJsonObject().get("GOXCNumber").getAsString());
        assertEquals("2019", sent.json().getAsJsonObject().get("VehicleYear").getAsString());
        assertEquals("B 1234 XY", sent.json().getAsJsonObject().get("PoliceNumber").getAsString());
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM GOXC WHERE GOXCNumber = 'GO-7001' AND VehicleID = 'V-1' AND IsActive = 1 AND ExpiredDate = '31122030'"));
        shadowOf(editor).receiveResult(asked.intent, shadowOf(goxc).getResultCode(), shadowOf(goxc).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("GO-7001", text(editor, R.id.etVehicleGoxc));
        assertEquals(0, (int) db.count("SELECT IsSync FROM Vehicle WHERE VehicleID = 'V-1'"));
    }

    /** The vehicle of a policy with a valid renewal offers "Renew now", whose chat opens with its exit address stored; once the offer has ended it is not offered. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px: Renew now is reached by scrolling the page
    public void validRenewalOffersRenewNowAndItsChat() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890");
        db.execute("UPDATE Insurance SET PolicyNumber = 'POL-1001', DateTimeUpdated = '2024-01-02 09:00:00.000'"); // changed here, sent with the chat's request
        db.execute("INSERT INTO RenewalReminder (VehicleID, PolicyNo, CustomerID, IsActive, IsRenew) VALUES ('V-1', 'POL-1001', 'C-1001', 1, 1)");
        Main2Activity main = startMain();
        drawerRow(main, R.string.nav_menu_vehicle).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        VehicleActivity editor = start(VehicleActivity.class, open);
        await(() -> editor.findViewById(R.id.btnRenewNow).hasOnClickListeners()); // set up once the check has answered
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnRenewNow).getVisibility());
        assertEquals(editor.getString(R.string.renew_now), text(editor, R.id.btnRenewNow));

        swipeTo(editor.findViewById(R.id.btnRenewNow));
        tap(editor.findViewById(R.id.btnRenewNow));
        Intent chat = startedForResult(editor).intent;
        assertEquals(ChatbotActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("im_from_renewal", false));
        assertTrue(chat.getStringExtra("chatbot_url_extra").endsWith("menu=RenewNow&customer=C-1001&vehicle=V-1"));
        assertEquals(server.url() + "chatbot/exit", editor.getSharedPreferences("ExitChatbotURL", 0).getString("", null));
        ChatbotActivity chatbot = start(ChatbotActivity.class, chat);
        WebView web = chatbot.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "chatbot/exit");
        screenOf(chatbot, Main2Activity.class);

        db.execute("UPDATE Insurance SET PolicyNumber = 'POL-0999'"); // its offer has ended
        VehicleActivity again = start(VehicleActivity.class, open);
        await(() -> again.findViewById(R.id.btnRenewNow).hasOnClickListeners());
        assertEquals(View.GONE, again.findViewById(R.id.btnRenewNow).getVisibility());
        assertEquals(java.util.Arrays.asList("POL-1001", "POL-0999"), server.received("api/get_valid_renewal").stream()
                .filter(r -> r.method.equals("GET")).map(r -> r.param("policyNo")).collect(java.util.stream.Collectors.toList()));
    }

    /** A stored vehicle whose customer flag was never set (null) opens in the editor with its plate. */
    @Test
    public void vehicleWithoutCustomerFlagOpensInTheEditor() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        storeMasters(db);
        storeVehicle(db, "V-1", 1, "B 1234 XY", true);
        db.execute("UPDATE Vehicle SET IsCustomer = NULL");
        VehicleActivity editor = start(VehicleActivity.class, new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class)
                .putExtra("selected_vehicle_id", "V-1"));
        await(() -> "B 1234 XY".equals(text(editor, R.id.etVehiclePlateCode)));
    }

    /** The editor of a new vehicle with Budi's 2021 Honda Jazz RS picked. */
    private static VehicleActivity newHondaJazz(DBInterface.UserInterface db) throws Exception {
        VehicleActivity editor = newVehicleEditor(db);
        pick(editor, R.id.vwSpVehicleBrand, "Honda");
        pick(editor, R.id.vwSpVehicleYear, "2021");
        pick(editor, R.id.vwSpVehicleType, "Jazz");
        pick(editor, R.id.vwSpVehicleSeries, "RS");
        return editor;
    }

    /** The editor of a new vehicle, once the master rows fill its brand list. */
    private static VehicleActivity newVehicleEditor(DBInterface.UserInterface db) throws Exception {
        storeMasters(db);
        VehicleActivity editor = start(VehicleActivity.class, new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class));
        Spinner brands = editor.findViewById(R.id.spVehicleBrand);
        await(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 3);
        return editor;
    }
}
