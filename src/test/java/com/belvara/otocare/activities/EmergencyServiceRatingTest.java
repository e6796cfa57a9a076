package com.belvara.otocare.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.belvara.otocare.R;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen opens the rating of a finished roadside-help request; the rating is sent and kept. */
public class EmergencyServiceRatingTest extends VehicleTestBase {

    @Test
    public void finishedRequestIsRatedFromTheMainScreen() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        storeMasters(db);
        storeVehicle(db, "V-1", 1, "B 1234 XY", true);
        db.execute("UPDATE Vehicle SET ChassisNumber = 'MHKA1BA1J0K012345', IsCustomer = 1");
        db.execute("INSERT INTO EmergencyRequestHistory (RequestID, RequestStatus, OfficerName, ChassisOrGoxcNumber, IsSync) VALUES "
                + "('GR-31', 9, 'Agus', 'MHKA1BA1J0K012345', 1), ('GR-32', 3, 'Dedi', 'MHKA1BA1J0K012345', 1)");
        JsonObject request = new JsonObject();
        request.addProperty("RequestID", "GR-31");
        server.table("gasiRequests").add(request);
        Main2Activity main = startMain();

        Intent opened = screenOf(main, EmergencyServiceRating2Activity.class);
        assertEquals("GR-31", opened.getStringExtra("emergency_request_id"));
        EmergencyServiceRating2Activity rating = start(EmergencyServiceRating2Activity.class, opened);
        ((RatingBar) rating.findViewById(R.id.ratingBarGASI)).setRating(4);
        click(rating, R.id.btn_gasi_other); // "other" asks for a comment first
        ShadowLooper.idleMainLooper();
        assertFalse(rating.findViewById(R.id.btnSubmit).isEnabled());
        type(rating, R.id.etComment, "Came within 30 minutes & fixed the tyre");
        click(rating, R.id.btn_gasi_officer);
        ShadowLooper.idleMainLooper();
        assertTrue(rating.findViewById(R.id.btnSubmit).isEnabled());
        click(rating, R.id.btnSubmit);

        await(() -> dialogMessage().equals(rating.getString(R.string.thank_you_for_your_rating)));
        JsonObject sent = server.table("gasiRatings").get(0).getAsJsonObject();
        assertEquals("GR-31", sent.get("RequestID").getAsString());
        assertEquals(4, sent.get("ServiceRate").getAsInt());
        assertEquals("B 1234 XY", sent.get("PoliceNumber").getAsString());
        assertEquals("Came within 30 minutes %26 fixed the tyre", sent.get("Comment").getAsString());
        assertEquals(4, (int) db.count("SELECT ServiceRating FROM EmergencyRequestHistory WHERE RequestID = 'GR-31'"));
        assertEquals(0, (int) db.count("SELECT IsSync FROM EmergencyRequestHistory WHERE RequestID = 'GR-31'"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent back = screenOf(rating, Main2Activity.class);
        assertEquals("1", back.getStringExtra("emergency_done"));
    }

    @Test
    public void aRequestAlreadyRatedClosesItsRatingScreenWhileAnotherIsUnrated() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("INSERT INTO EmergencyRequestHistory (RequestID, RequestStatus, ServiceRating, ChassisOrGoxcNumber, IsSync) VALUES "
                + "('GR-31', 9, 5, 'MHKA1BA1J0K012345', 1), ('GR-33', 9, NULL, 'MHKA1BA1J0K012345', 1)");
        EmergencyServiceRating2Activity rating = start(EmergencyServiceRating2Activity.class,
                new Intent().putExtra("emergency_request_id", "GR-31"));
        assertTrue(rating.isFinishing());
    }
}
