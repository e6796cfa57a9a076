package com.belvara.otocare.services;

import android.content.Intent;

import com.belvara.otocare.codes.SyncUtil;
import com.belvara.testing.XoomTestBase;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background sync sends the unsynced rows to the server and stores what it answers. */
public class SyncServiceTest extends XoomTestBase {

    @Test
    public void sendsUnsyncedRowsAndStoresSettingsAndMasterData() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("INSERT INTO Vehicle (CustomerID, VehicleID, PoliceNumber, IsActive, IsSync, DateTimeCreated, DateTimeUpdated) "
                + "VALUES ('C-1001', 'V-1', 'B 1234 XY', 1, 0, '2024-01-02 09:00:00.000', '2024-01-02 09:00:00.000')");

        Robolectric.buildService(SyncService.class).create().get().onStartCommand(null, 0, 1);

        await(() -> !server.received("api/sync_data").isEmpty());
        assertEquals("B 1234 XY", server.table("Vehicles").get(0).getAsJsonObject().get("PoliceNumber").getAsString());
        await(() -> count(db, "SELECT COUNT(*) FROM Vehicle WHERE IsSync=1") == 1);
        await(() -> count(db, "SELECT COUNT(*) FROM Setting WHERE Key='SyncInterval' AND Value='60'") == 1);
        await(() -> count(db, "SELECT COUNT(*) FROM VehicleBrand") == 2);
        assertEquals("Toyota", db.getData(VehicleBrand.class, "SELECT * FROM VehicleBrand WHERE VehicleBrandID='B1'").Name);
    }

    @Test
    public void forceSyncSendsUnsyncedProfileAndVehiclesAndMarksThemSynced() throws Exception {
        DBInterface.UserInterface db = appDb();
        db.execute("INSERT INTO CustomerProfile (CustomerID, Name, IsSync, DateTimeUpdated) VALUES ('C-1001', 'Budi', 0, '2024-01-01 10:00:00.000')");
        db.execute("INSERT INTO Vehicle (CustomerID, VehicleID, PoliceNumber, IsActive, IsSync, DateTimeCreated, DateTimeUpdated) "
                + "VALUES ('C-1001', 'V-2', 'D 77 AB', 1, 0, '2024-01-02 09:00:00.000', '2024-01-02 09:00:00.000')");

        Robolectric.buildService(ForceSyncService.class).create().get().onStartCommand(null, 0, 1);

        await(() -> count(db, "SELECT COUNT(*) FROM Vehicle WHERE IsSync=1") == 1);
        assertEquals(1, count(db, "SELECT COUNT(*) FROM CustomerProfile WHERE IsSync=1"));
        assertEquals("Budi", server.table("CustomerProfile").get(0).getAsJsonObject().get("Name").getAsString());
        assertEquals("D 77 AB", server.table("Vehicles").get(0).getAsJsonObject().get("PoliceNumber").getAsString());
    }

    @Test
    public void passWithoutACustomerProfileEndsAndClearsTheSyncStatus() throws Exception {
        DBInterface.UserInterface db = appDb();

        Robolectric.buildService(SyncService.class).create().get().onStartCommand(null, 0, 1);

        await(() -> {
            Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            return stopped != null && SyncService.class.getName().equals(stopped.getComponent().getClassName());
        });
        await(() -> SyncUtil.getSyncStatus(db) == 0); // stopService comes just before the status is saved
    }
}
