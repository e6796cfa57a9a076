package com.belvara.otocare.activities;

import android.content.Intent;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle list: a tap on a name makes it the default; deleting another deactivates it with its claims and reminders. */
public class VehicleListActivityTest extends VehicleTestBase {

    @Test
    public void chooseDefaultThenDeleteAnotherVehicleWithItsClaimAndReminder() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        storeMasters(db);
        storeVehicle(db, "V-1", 1, "B 1234 XY", true);
        storeVehicle(db, "V-2", 2, "B 777 JZ", false);
        storeVehicle(db, "V-3", 1, "D 42 AB", false);
        db.execute("INSERT INTO ClaimReport (ClaimNumber, VehicleID, CustomerID, IsActive, IsSync) VALUES ('CL-3', 'V-3', 'C-1001', 1, 1)");
        db.execute("INSERT INTO ClaimProgress (ProgressType, ProgressID, ClaimNumber, IsActive, IsSync) VALUES ('1', 'P-1', 'CL-3', 1, 1)");
        db.execute("INSERT INTO StnkReminder (VehicleID, ExpiredDate, IsActive, IsDone) VALUES ('V-3', '1800000000000', 1, 0)");
        VehicleListActivity list = start(VehicleListActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.listViewVehicleList);

        // The default vehicle has no delete: its button does nothing.
        row(rows, "B 1234 XY").findViewById(R.id.btn_vehicle_clear).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        row(rows, "B 777 JZ").findViewById(R.id.tv_vehicle_Name).performClick();
        assertEquals(1, (int) db.count("SELECT IsDefault FROM Vehicle WHERE VehicleID = 'V-2'"));
        assertEquals(0, (int) db.count("SELECT IsDefault FROM Vehicle WHERE VehicleID = 'V-1'"));
        assertEquals(0, (int) db.count("SELECT IsSync FROM Vehicle WHERE VehicleID = 'V-2'"));

        row(rows, "D 42 AB").findViewById(R.id.btn_vehicle_clear).performClick();
        await(() -> dialogMessage().contains("D 42 AB"));
        answerYes();

        await(() -> count(db, "SELECT IsActive FROM ClaimProgress WHERE ClaimNumber = 'CL-3'") == 0);
        assertEquals(0, (int) db.count("SELECT IsActive FROM Vehicle WHERE VehicleID = 'V-3'"));
        assertEquals(0, (int) db.count("SELECT IsActive FROM ClaimReport WHERE ClaimNumber = 'CL-3'"));
        assertEquals(0, (int) db.count("SELECT IsActive FROM StnkReminder WHERE VehicleID = 'V-3'"));
        assertEquals(2, (int) db.count("SELECT COUNT(*) FROM Vehicle WHERE IsActive = 1"));
        assertTrue(list.isFinishing());
        assertEquals(VehicleListActivity.class.getName(), nextScreen(list).getComponent().getClassName());
    }
}
