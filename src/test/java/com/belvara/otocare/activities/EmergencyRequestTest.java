package com.belvara.otocare.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.otocare.services.GASIOfficerUpdateService;
import com.belvara.xdesign.DynamicTab;
import com.belvara.xoom.core.DBInterface;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Roadside emergency: the request from the Garda Oto tab, then the officer's status and position as the update service fetches them. */
public class EmergencyRequestTest extends VehicleTestBase {

    @Test
    public void requestIsSentThenTheAssignedOfficerIsTrackedUntilTheHelpIsDone() throws Exception {
        DBInterface.UserInterface db = policyVehicle("0812345");
        Main2Activity main = startMain();
        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        click(main, R.id.wrapperEmergency);
        Intent opened = screenOf(main, EmergencyActivity.class);
        assertEquals("MHKA1BA1J0K012345", opened.getStringExtra("chassis_number"));
        EmergencyActivity screen = start(EmergencyActivity.class, opened);
        GoogleMap map = shownMap(screen);

        // The stored phone number is too short to be called back on: no request can be sent yet.
        assertFalse(screen.findViewById(R.id.btnSendRequest).isEnabled());
        pickPlace(screen, map, "cikini");
        assertFalse(screen.findViewById(R.id.btnSendRequest).isEnabled());
        type(screen, R.id.etContactNumber, "081234567890");
        type(screen, R.id.etLocationNotes, "In front of the bank");
        assertTrue(screen.findViewById(R.id.btnSendRequest).isEnabled());
        click(screen, R.id.btnSendRequest);
        View confirm = row(ShadowDialog.getLatestDialog());
        stacked(confirm, R.id.tvLocationLabel, R.id.tvLocationValue, R.id.tvContact, R.id.tvContactValue, R.id.tvVehicleTitle, R.id.tvVehicleInfo);
        confirm.findViewById(R.id.btnDialogConfirm).performClick();
        await(() -> dialogMessage().equals(screen.getString(R.string.emergency_request_submitted)));
        JsonObject sent = server.table("gasiRequests").get(0).getAsJsonObject();
        assertEquals("Cikini Auto Service", sent.get("PickupLocation").getAsString());
        assertEquals("081234567890", sent.get("PhoneNumber").getAsString());
        assertEquals("P-2023-0001", sent.get("PolicyOrGOXCNumber").getAsString());
        assertEquals("B 1234 XY", sent.get("PoliceNumber").getAsString());
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM EmergencyRequestHistory WHERE RequestID = 'GR-1' AND RequestStatus = 1 "
                + "AND TRIM(ChassisOrGoxcNumber) = 'MHKA1BA1J0K012345'"));

        // OK turns the screen into the request's tracking, and the update service starts.
        pressNegative();
        await(() -> screen.findViewById(R.id.wrapperAssignment).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.assigning_garda_siaga), text(screen, R.id.tvAssignedOfficer));
        Intent update = updateService();

        // The desk assigns an officer 1 km away; then the officer comes nearer.
        sent.addProperty("RequestStatus", "5");
        sent.addProperty("OfficerAssigned", "OF-3");
        JsonObject officer = new JsonObject();
        officer.addProperty("GASIOfficerName", "Agus Wijaya");
        sent.add("OfficerProfile", officer);
        moveOfficer(sent, "-6.2002", "106.8399");
        runUpdate(update);
        await(() -> text(screen, R.id.tvAssignedOfficer).equals("Agus Wijaya"));
        ShadowLooper.idleMainLooper();
        assertEquals(5, (int) db.count("SELECT RequestStatus FROM EmergencyRequestHistory WHERE RequestID = 'GR-1'"));
        assertTrue(screen.findViewById(R.id.btnLocationAbangnya).isEnabled());
        assertEquals(-6.2002, map.getCameraPosition().target.latitude, 1e-6);
        // The route's time shows from the officer's next position on.
        moveOfficer(sent, "-6.1957", "106.8399");
        runUpdate(update);
        String waiting = screen.getString(R.string.emergency_please_wait);
        await(() -> !text(screen, R.id.tvEstimatedTime).equals(waiting));
        assertTrue(text(screen, R.id.tvEstimatedTime).contains(" 1 ")); // minutes along the stand-in's route

        // The help is done: the service is to be rated.
        sent.addProperty("RequestStatus", "9");
        runUpdate(update);
        Intent rating = screenOf(screen, EmergencyServiceRating2Activity.class);
        assertEquals("GR-1", rating.getStringExtra("emergency_request_id"));
        assertTrue(screen.isFinishing());
    }

    /** Searches the place's name as EmergencySearchTest does and picks the first suggestion. */
    private static void pickPlace(EmergencyActivity screen, GoogleMap map, String name) throws InterruptedException {
        EmergencySearchTest.search(screen, name);
        ((AutoCompleteTextView) screen.findViewById(R.id.search_src_text)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        await(() -> Math.abs(map.getCameraPosition().target.latitude - -6.1912) < 1e-4);
    }

    /** The single row that a list popup of the framework shows. */
    private static View row(Dialog dialog) {
        ListView list = (ListView) org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog).getView();
        if (list == null) list = findList(dialog.getWindow().getDecorView());
        layout(list);
        return list.getChildAt(0);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static void pressNegative() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void moveOfficer(JsonObject request, String latitude, String longitude) {
        request.addProperty("OfficerLat", latitude);
        request.addProperty("OfficerLong", longitude);
    }

    /** The update service's start, as the tracking screen asks for it. */
    private static Intent updateService() throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i : startedServices())
                if (i.getComponent() != null && i.getComponent().getClassName().equals(GASIOfficerUpdateService.class.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** One run of the update service, as Android runs it for the screen's start. */
    private static void runUpdate(Intent start) {
        Robolectric.buildService(GASIOfficerUpdateService.class, start).create().get().onStartCommand(start, 0, 1);
    }
}
