package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.models.api.reportclaim.ReportClaimRequest;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubs.app.FileTransferRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report a claim: the form with its documents through the silent upload, then the survey's schedule and the report sent. */
public class ClaimReportTest extends VehicleTestBase {

    @Test
    public void claimIsReportedWithItsDocumentsAndASurveySlotThatIsFree() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890");
        db.execute("INSERT INTO CauseOfLoss (ColID, ColDescription, COLDescriptionEn, [order]) VALUES ('C1', 'Tabrakan', 'Collision', 1), ('C2', 'Banjir', 'Flood', 2)");
        db.execute("INSERT INTO LocationSurveyGODigital (LocationCode, LocationSurvey, CityCode, SurveyCity, RowStatus) VALUES "
                + "(11, 'Sunter branch', 31, 'Jakarta', 1), (12, 'Cikini branch', 31, 'Jakarta', 1)");
        // The insurer's period of the policy runs until long after any day this test runs.
        JsonObject insurance = server.table("policies").get(0).getAsJsonObject().getAsJsonObject("Insurance");
        insurance.addProperty("PolicyPeriodTo", "2099-06-01T00:00:00+07:00");
        insurance.getAsJsonArray("InsuranceCoverage").get(1).getAsJsonObject().addProperty("EndDate", "2099-06-01T00:00:00+07:00");
        LocalDate accident = LocalDate.now().minusDays(2);
        LocalDate survey = LocalDate.now().plusDays(3);
        String surveyDay = survey.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // Another report already holds the morning slot of the Sunter branch on that day.
        JsonObject other = new JsonObject();
        other.addProperty("AlreadyInBranch", 0);
        other.addProperty("ScheduleTimeID", 1);
        other.addProperty("SurveyDate", surveyDay);
        other.addProperty("SurveyLocation", "11");
        other.addProperty("PostalCodeID", "");
        server.table("claimReports").add(other);

        ReportClaimActivity form = start(ReportClaimActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReportClaimActivity.class));
        ((Spinner) form.findViewById(R.id.spinner_claimant_relation)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_driver)).setSelection(1);
        type(form, R.id.etDriverName, "Budi Santoso");
        type(form, R.id.etDriverPhoneNo, "081234567890");
        type(form, R.id.etInsuredName, "Budi Santoso");
        type(form, R.id.etInsuredEmail, "budi@example.com");
        type(form, R.id.etInsuredPhone, "081234567890");
        type(form, R.id.etAccidentLocation, "Jl. Sunter Raya");
        type(form, R.id.etAccidentDetail, "Hit from behind at a red light");
        pickDate(form, R.id.etAccidentDate, accident.getYear(), accident.getMonthValue(), accident.getDayOfMonth());
        form.findViewById(R.id.etAccidentTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(17, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The policy covers third parties on that day: their section stays open.
        await(() -> !server.received("api/check_tpl_allowed").isEmpty());
        settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.wrapperTplSubrogation).getVisibility());
        assertEquals("P-2023-0001", server.received("api/check_tpl_allowed").get(0).param("PolicyNumber"));
        pick(form, R.id.vwSpCauseOfLoss, "Collision");

        // Done without the documents: the missing ones are named, and "no" keeps the form open.
        shadowOf(form).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().startsWith(form.getString(R.string.error_sim_stnk_sign_img_missing).split("%")[0]));
        assertTrue(dialogMessage().contains(form.getString(R.string.label_signature)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // no
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(form).getNextStartedActivityForResult() == null);

        // The driving licence, STNK, identity card and signature, each from the gallery and uploaded silently.
        int[] documents = {R.id.imgBtnSim, R.id.imgBtnStnk, R.id.imgBtnKTP, R.id.imgBtnSignature};
        int[] progress = {R.id.pbImageSim, R.id.pbImageStnk, R.id.pbImageKTP, R.id.pbImageSignature};
        for (int i = 0; i < documents.length; i++) {
            click(form, documents[i]);
            chooseFromList(1); // gallery
            ShadowActivity.IntentForResult gallery = startedForResult(form);
            shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(form, "document-" + i + ".png"))));
            View bar = form.findViewById(progress[i]);
            await(() -> bar.getVisibility() == View.VISIBLE);
            await(() -> count(db, "SELECT COUNT(*) FROM Photo WHERE IsQueued = 1") == 1);
            uploaded(FileTransferRoutes.FILES, db.getOneValue("SELECT Id FROM Photo WHERE IsQueued = 1", String.class, 0));
            await(() -> bar.getVisibility() == View.GONE);
        }

        shadowOf(form).clickMenuItem(R.id.action_done);
        ShadowActivity.IntentForResult scheduling = startedForResult(form);
        ScheduleSurveyActivity schedule = start(ScheduleSurveyActivity.class, scheduling.intent);
        click(schedule, R.id.btnNo); // not at a branch yet: a survey is scheduled
        await(() -> schedule.findViewById(R.id.spCity) != null);
        assertEquals("P-2023-0001", server.received("api/is_policy_garda_oto_digital").get(0).param("policyNumber"));
        ((Spinner) schedule.findViewById(R.id.spCity)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((Spinner) schedule.findViewById(R.id.spBranchLocation)).setSelection(1);
        ShadowLooper.idleMainLooper();
        pickDate(schedule, R.id.etSurveyDate, survey.getYear(), survey.getMonthValue(), survey.getDayOfMonth());
        Spinner times = schedule.findViewById(R.id.spSurveyTime);
        await(() -> times.getAdapter().getCount() == 3);
        times.setSelection(1); // booked: the choice is undone
        ShadowLooper.idleMainLooper();
        assertEquals(0, times.getSelectedItemPosition());
        times.setSelection(2);
        ShadowLooper.idleMainLooper();
        shadowOf(schedule).clickMenuItem(R.id.action_done);
        await(() -> schedule.findViewById(R.id.tvTimeValue) != null);
        assertEquals(surveyDay + " 13:00 - 15:00", text(schedule, R.id.tvTimeValue));
        assertEquals("Sunter branch", text(schedule, R.id.tvLocationValue));

        shadowOf(schedule).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals(schedule.getString(R.string.report_claim_success, "CR-1002")));
        JsonObject sent = server.table("claimReports").get(1).getAsJsonObject();
        assertEquals("C1", sent.get("COLID").getAsString());
        assertEquals("11", sent.get("SurveyLocation").getAsString());
        assertEquals(2, sent.get("ScheduleTimeID").getAsInt());
        assertEquals(accident.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 17:45", sent.get("AccidentDate").getAsString());
        assertEquals(FileTransferRoutes.FILES.file(name(sent, "SignatureFilename")).serverId, sent.get("SignatureDataFileMasterID").getAsString());
        assertEquals(FileTransferRoutes.FILES.file(name(sent, "KTPFilename")).serverId, sent.get("KTPDataFileMasterID").getAsString());
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM ClaimReport WHERE ClaimNumber = 'CR-1002' AND VehicleID = 'V-1' AND InsuranceID = 'I-1'"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // OK
        ShadowLooper.idleMainLooper();
        assertTrue(schedule.isFinishing());
        shadowOf(form).receiveResult(scheduling.intent, shadowOf(schedule).getResultCode(), shadowOf(schedule).getResultIntent());
        assertTrue(form.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void aPolicyWithoutThirdPartyCoverOffersNoThirdPartyObject() throws Exception {
        policyVehicle("081234567890");
        // The insurer's policy covers the car itself only.
        server.table("policies").get(0).getAsJsonObject().getAsJsonObject("Insurance").getAsJsonArray("InsuranceCoverage").remove(1);
        ReportClaimActivity form = start(ReportClaimActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReportClaimActivity.class));
        LocalDate accident = LocalDate.now().minusDays(2);
        pickDate(form, R.id.etAccidentDate, accident.getYear(), accident.getMonthValue(), accident.getDayOfMonth());
        form.findViewById(R.id.etAccidentTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(17, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The third parties' section closes, and with it its title, its list and "Add third party object".
        await(() -> form.findViewById(R.id.wrapperTplSubrogation).getVisibility() == View.GONE);
        assertFalse(form.findViewById(R.id.tvTplSubrogationSection).isShown());
        assertFalse(form.findViewById(R.id.btnAddTplObject).isShown());
        assertFalse(form.findViewById(R.id.lvTplObjects).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void theInsuredsNameAndTheSignatureAreReachedOnAPhone() throws Exception {
        policyVehicle("081234567890");
        ReportClaimActivity form = start(ReportClaimActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReportClaimActivity.class));
        View insuredName = form.findViewById(R.id.etInsuredName), signature = form.findViewById(R.id.imgBtnSignature);
        swipeTo(insuredName);
        tap(insuredName);
        assertTrue(insuredName.hasFocus());
        swipeTo(signature);
        tap(signature);
        chooseFromList(1); // gallery
        startedForResult(form); // the gallery opens for the signature
    }

    @Test
    @Config(qualifiers = "in-w360dp-h640dp-hdpi") // a phone's screen, in Indonesian (the app's default language)
    public void inIndonesianTheInsuredIsChosenAndSentAsTheEnglishSelf() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890");
        db.execute("INSERT INTO CauseOfLoss (ColID, ColDescription, COLDescriptionEn, [order]) VALUES ('C1', 'Tabrakan', 'Collision', 1)");
        ReportClaimActivity form = start(ReportClaimActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReportClaimActivity.class));
        choose(form.findViewById(R.id.spinner_claimant_relation), "Tertanggung");
        // The insured switch is on, and it filled the insured's fields with the user's own data.
        assertTrue(((CompoundButton) ((ViewGroup) form.findViewById(R.id.swSameClaimantInfo)).getChildAt(0)).isChecked());
        assertEquals("Budi Santoso", text(form, R.id.etInsuredName));

        ((Spinner) form.findViewById(R.id.spinner_driver)).setSelection(1);
        type(form, R.id.etDriverName, "Budi Santoso");
        type(form, R.id.etDriverPhoneNo, "081234567890");
        type(form, R.id.etAccidentLocation, "Jl. Sunter Raya");
        type(form, R.id.etAccidentDetail, "Hit from behind at a red light");
        LocalDate accident = LocalDate.now().minusDays(2);
        pickDate(form, R.id.etAccidentDate, accident.getYear(), accident.getMonthValue(), accident.getDayOfMonth());
        form.findViewById(R.id.etAccidentTime).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(form, R.id.vwSpCauseOfLoss, "Tabrakan");
        shadowOf(form).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().startsWith(form.getString(R.string.error_sim_stnk_sign_img_missing).split("%")[0]));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // yes, without the documents

        // Sent as English's "Self" (position 1) is sent: the position less the hint.
        ReportClaimRequest sent = startedForResult(form).intent.getParcelableExtra("claim_report_form_data");
        assertEquals("0", sent.ClaimantRelationship);
    }

    /** Taps the spinner and, in the list it opens, the entry that reads this text. */
    private static void choose(Spinner spinner, String entry) {
        tap(spinner);
        ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < entries.getChildCount(); i++)
            if (holds(entries.getChildAt(i), entry)) {
                tap(entries.getChildAt(i));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list takes the tap once the press has shown
                return;
            }
        throw new AssertionError("no entry " + entry);
    }

    /** The name that the silent upload gives a document: its file name without the extension. */
    private static String name(JsonObject report, String field) {
        String file = report.get(field).getAsString();
        return file.substring(0, file.lastIndexOf('.'));
    }
}
