package com.belvara.otocare.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belvara.otocare.R;
import com.belvara.otocare.receiver.GCMReceiver;
import com.belvara.otocare.services.GCMService;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The claims of a policy holder: status list and detail, rating the claim service and the workshop, and the claim pushes. */
public class ClaimTest extends VehicleTestBase {

    @Test
    public void claimDetailIsFetchedWithItsProgressPanelsAndWorkshopAndShowsItsQrCode() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890");
        db.execute("INSERT INTO ClaimReport (ClaimNumber, ClaimDate, CustomerID, VehicleID, InsuranceID, IsActive) VALUES "
                + "('CL-501', '2026-11-01 08:00:00.000', 'C-1001', 'V-1', 'I-1', 1), ('CL-400', '2025-02-01 08:00:00.000', 'C-1001', 'V-1', 'I-1', 1)");
        displayClaimProgress(db);
        ClaimStatusActivity claims = start(ClaimStatusActivity.class, new Intent());
        ListView list = claims.findViewById(R.id.lvClaimStatus);
        assertEquals(2, list.getAdapter().getCount());

        // Offline the claim opens from what is stored, after a notice.
        ConnectivityManager connectivity = (ConnectivityManager) claims.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.performItemClick(row(list, "CL-501"), 0, 0);
        await(() -> dialogMessage().equals(claims.getString(R.string.claim_offline_message)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ClaimStatusDetailActivity stored = start(ClaimStatusDetailActivity.class, screenOf(claims, ClaimStatusDetailActivity.class));
        ListView noProgress = stored.findViewById(R.id.lvClaimProgress);
        assertTrue(noProgress.getAdapter() == null || noProgress.getAdapter().getCount() == 0);
        assertTrue(server.received("api/get_claim_detail").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        list.performItemClick(row(list, "CL-501"), 0, 0);
        ClaimStatusDetailActivity detail = start(ClaimStatusDetailActivity.class, screenOf(claims, ClaimStatusDetailActivity.class));
        assertEquals("CL-501", server.received("api/get_claim_detail").get(0).param("reportNumber"));
        assertEquals(2, ((ListView) detail.findViewById(R.id.lvClaimProgress)).getAdapter().getCount());
        assertEquals(2, ((ListView) detail.findViewById(R.id.lvPanels)).getAdapter().getCount());
        assertTrue(text(detail, R.id.tvWorkshopValue).contains("Sunter workshop"));
        assertTrue(text(detail, R.id.tvOwnRiskValue).contains("300,000"));
        assertEquals("300000", db.getOneValue("SELECT OwnRisk FROM ClaimReport WHERE ClaimNumber = 'CL-501'", String.class, 0));
        stacked(detail.findViewById(android.R.id.content), R.id.tvInsuredName, R.id.tvInsuredNameValue, R.id.tvInsuredVehicle, R.id.tvInsuredVehicleValue,
                R.id.tvWorkshop, R.id.tvWorkshopValue, R.id.tvOwnRisk, R.id.tvOwnRiskValue);

        shadowOf(detail).clickMenuItem(R.id.action_display_qr_code);
        QRCodeLKActivity qr = start(QRCodeLKActivity.class, nextScreen(detail));
        assertEquals("LK CL-501", qr.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aClaimWithoutOwnRiskStillGetsItsProgressAndPanels() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890");
        db.execute("INSERT INTO ClaimReport (ClaimNumber, ClaimDate, CustomerID, VehicleID, InsuranceID, IsActive) VALUES "
                + "('CL-501', '2026-11-01 08:00:00.000', 'C-1001', 'V-1', 'I-1', 1)");
        displayClaimProgress(db);
        server.table("claims").get(0).getAsJsonObject().addProperty("OwnRisk", "");
        ClaimStatusActivity claims = start(ClaimStatusActivity.class, new Intent());
        ListView list = claims.findViewById(R.id.lvClaimStatus);
        list.performItemClick(row(list, "CL-501"), 0, 0);
        start(ClaimStatusDetailActivity.class, screenOf(claims, ClaimStatusDetailActivity.class));
        assertEquals(2, (int) db.count("SELECT COUNT(*) FROM ClaimProgress WHERE ClaimNumber = 'CL-501'"));
        assertEquals(2, (int) db.count("SELECT COUNT(*) FROM ClaimPanel WHERE ClaimNumber = 'CL-501'"));
        assertEquals(0, (int) db.count("SELECT COUNT(*) FROM ClaimReport WHERE ClaimNumber = 'CL-501' AND OwnRisk IS NOT NULL"));
    }

    @Test
    public void pendingRatingsFoundAtTheStartAreRatedClaimFirstThenWorkshop() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890"); // the app in Indonesian, its default
        SplashActivity splash = startTwice(db);
        await(() -> count(db, "SELECT COUNT(*) FROM ClaimRate") == 1 && count(db, "SELECT COUNT(*) FROM WorkshopRate") == 1);
        Main2Activity main = start(Main2Activity.class, screenOf(splash, Main2Activity.class));
        ClaimRatingActivity claim = start(ClaimRatingActivity.class, screenOf(main, ClaimRatingActivity.class));
        assertEquals("Bengkel Sunter", text(claim, R.id.tvClaimName));
        assertTrue(text(claim, R.id.tv_vehicle_object).contains("B 1234 XY"));
        assertEquals("Waktu tunggu, Pelayanan, Fasilitas, Lainnya, Kirim", String.join(", ", text(claim, R.id.btn_claim_rating_waiting),
                text(claim, R.id.btn_claim_rating_service), text(claim, R.id.btn_claim_rating_facilities),
                text(claim, R.id.btn_claim_rating_other), text(claim, R.id.btnSubmitClaimRate)));

        click(claim, R.id.btnSubmitClaimRate); // no stars yet
        await(() -> dialogMessage().equals(claim.getString(R.string.warning_rating_mandatory)));
        ((RatingBar) claim.findViewById(R.id.ratingbarClaim)).setRating(4);
        assertEquals("Apa yang perlu kami tingkatkan?", text(claim, R.id.tv_claim_question_2));
        click(claim, R.id.btn_claim_rating_waiting);
        click(claim, R.id.btn_claim_rating_other);
        type(claim, R.id.etComment, "The survey took two weeks");
        click(claim, R.id.btnSubmitClaimRate);

        NewWorkshopRatingActivity workshop = start(NewWorkshopRatingActivity.class, screenOf(claim, NewWorkshopRatingActivity.class));
        JsonObject sent = server.table("claimRatings").get(0).getAsJsonObject();
        assertEquals("4", sent.get("ClaimRate").getAsString());
        assertEquals("CL-501", sent.get("spkNo").getAsString());
        assertTrue(sent.get("Category").getAsString().contains(";"));
        assertEquals("The survey took two weeks", sent.get("Comment").getAsString());
        assertEquals(0, (int) claim.db().count("SELECT COUNT(*) FROM ClaimRate"));
        assertEquals(0, server.table("claimRates").size());

        assertEquals("Sunter workshop", text(workshop, R.id.tvWorkshopToRateName));
        ((RatingBar) workshop.findViewById(R.id.ratingBarWorkshop)).setRating(5);
        click(workshop, R.id.btn_workshop_rating_repair_quality);
        TimeZone zone = TimeZone.getDefault(); // rated at about 15:00 where the phone is: the time goes out on the 24-hour clock
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((15 - LocalTime.now(ZoneOffset.UTC).getHour() + 33) % 24 - 9)));
        try {
            click(workshop, R.id.btnSubmitWorkshopRate);
            await(workshop::isFinishing);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("W-12", server.table("workshopRatings").get(0).getAsJsonObject().get("WorkshopID").getAsString());
        assertTrue(server.table("workshopRatings").get(0).getAsJsonObject().get("ProgressDate").getAsString().matches("\\d{4}-\\d\\d-\\d\\d 1[5-6]:\\d\\d:\\d\\d"));
        assertEquals(0, (int) workshop.db().count("SELECT COUNT(*) FROM WorkshopRate"));
    }

    /** A rating push opened once its ratings are done: each rating screen, with nothing left to rate, opens the main screen and closes. */
    @Test
    public void ratingScreensWithNothingPendingOpenTheMainScreen() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890");
        startTwice(db);
        await(() -> count(db, "SELECT COUNT(*) FROM ClaimRate") == 1 && count(db, "SELECT COUNT(*) FROM WorkshopRate") == 1);
        db.execute("DELETE FROM ClaimRate");
        db.execute("DELETE FROM WorkshopRate");
        ClaimRatingActivity claim = start(ClaimRatingActivity.class, new Intent());
        assertEquals(Main2Activity.class.getName(), nextScreen(claim).getComponent().getClassName());
        assertTrue(claim.isFinishing());
        NewWorkshopRatingActivity workshop = start(NewWorkshopRatingActivity.class, new Intent());
        assertEquals(Main2Activity.class.getName(), nextScreen(workshop).getComponent().getClassName());
        assertTrue(workshop.isFinishing());
    }

    @Test
    public void moreThanFourHundredPendingRatingsAreAllKept() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890");
        JsonObject pending = server.table("claimRates").get(0).getAsJsonObject();
        for (int i = 0; i < 400; i++) {
            JsonObject more = pending.deepCopy();
            more.addProperty("ClaimNo", "CL-" + (1000 + i));
            server.table("claimRates").add(more);
        }
        startTwice(db);
        await(() -> count(db, "SELECT COUNT(*) FROM ClaimRate") == 401);
    }

    @Test
    public void claimPushesStoreTheRatingsWithAClaimNumberAndTheClaimsProgress() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890");
        startTwice(db);
        await(() -> count(db, "SELECT COUNT(*) FROM ClaimRate") == 1);
        db.execute("DELETE FROM ClaimRate");
        JsonObject unsettled = server.table("claimRates").get(0).getAsJsonObject().deepCopy();
        unsettled.addProperty("ClaimNo", "");
        unsettled.addProperty("ReportNo", "R-78");
        server.table("claimRates").add(unsettled);
        db.execute("INSERT INTO ClaimReport (ClaimNumber, CustomerID, VehicleID, InsuranceID, IsActive) VALUES ('CL-501', 'C-1001', 'V-1', 'I-1', 1)");

        push("12", "R-77");
        await(() -> count(db, "SELECT COUNT(*) FROM ClaimRate") == 1);
        assertEquals("CL-501", db.getOneValue("SELECT ClaimNo FROM ClaimRate", String.class, 0));

        push("7", "CL-501");
        await(() -> count(db, "SELECT COUNT(*) FROM ClaimProgress WHERE ClaimNumber = 'CL-501' AND IsActive = 1") == 2);
        assertEquals("Survey done", db.getOneValue("SELECT Status_en FROM ClaimProgress WHERE ProgressID = 'PR-2'", String.class, 0));
        assertEquals(2, (int) db.count("SELECT COUNT(*) FROM ClaimPanel WHERE ClaimNumber = 'CL-501'"));
    }

    @Test
    public void claimPushWithoutOwnRiskStillStoresTheClaimsProgress() throws Exception {
        DBInterface.UserInterface db = policyVehicle("081234567890");
        db.execute("INSERT INTO ClaimReport (ClaimNumber, CustomerID, VehicleID, InsuranceID, IsActive) VALUES ('CL-501', 'C-1001', 'V-1', 'I-1', 1)");
        for (com.google.gson.JsonElement claim : server.table("claims"))
            if ("CL-501".equals(claim.getAsJsonObject().get("ClaimNumber").getAsString())) claim.getAsJsonObject().addProperty("OwnRisk", "");

        push("7", "CL-501");
        await(() -> count(db, "SELECT COUNT(*) FROM ClaimProgress WHERE ClaimNumber = 'CL-501' AND IsActive = 1") == 2);
        assertEquals(2, (int) db.count("SELECT COUNT(*) FROM ClaimPanel WHERE ClaimNumber = 'CL-501'"));
    }

    /** The app started twice, as a user does: the first start prepares the rating tables, the next finds the pending ratings. */
    private static SplashActivity startTwice(DBInterface.UserInterface db) throws InterruptedException {
        start(SplashActivity.class, SplashActivityTest.launcher());
        await(() -> count(db, "SELECT COUNT(*) FROM ClaimRate") >= 0 && count(db, "SELECT COUNT(*) FROM WorkshopRate") >= 0);
        return start(SplashActivity.class, SplashActivityTest.launcher());
    }

    /** A push as FCM hands it to GCMReceiver, run by the service it starts. */
    private static void push(String category, String id) {
        new GCMReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("CategoryID", category).putExtra("ID", id)
                .putExtra("MessageIn", "Klaim " + id).putExtra("MessageEn", "Claim " + id));
        Intent started = startedServices().stream().filter(i -> i.getComponent() != null
                && GCMService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        Robolectric.buildService(GCMService.class, started).create().get().onStartCommand(started, 0, 1);
    }

    /** The settings show the claims' progress (as the start stored them, and as the server has them). */
    private void displayClaimProgress(DBInterface.UserInterface db) throws Exception {
        db.execute("INSERT INTO Setting ([Key], Value) VALUES ('DisplayClaimProgress', '1')");
        JsonObject display = new JsonObject();
        display.addProperty("key", "DisplayClaimProgress");
        display.addProperty("value", "1");
        server.table("settings").add(display);
    }
}
