package com.belvara.otocare.services;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.belvara.otocare.codes.SyncUtil;
import com.belvara.testing.XoomTestBase;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
    public void aPassSleepsTheSyncIntervalAndThenSyncsAgain() throws Exception {
        DBInterface.UserInterface db = storeAccount();

        Robolectric.buildService(SyncService.class).create().get().onStartCommand(null, 0, 1);

        await(() -> SyncUtil.getSyncStatus(db) == SyncService.SLEEPING);
        assertEquals(1, server.received("api/get_profile").size());
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60)); // the interval when none is stored yet
            return server.received("api/get_profile").size() >= 2;
        });
    }

    @Test
    public void logoutAskedWhileAPassWorksRunsItsSyncOnceThePassEnds() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        Application app = RuntimeEnvironment.getApplication();
        boolean[] logoutSynced = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logoutSynced[0] = true;
            }
        }, new IntentFilter("com.belvara.otocare.SYNC_ON_LOGOUT"));
        CountDownLatch profileAsked = new CountDownLatch(1), passGoesOn = new CountDownLatch(1);
        server.route("api/get_profile", r -> {
            profileAsked.countDown();
            passGoesOn.await(30, TimeUnit.SECONDS);
            return null;
        });
        try {
            SyncService service = Robolectric.buildService(SyncService.class).create().get();
            service.onStartCommand(null, 0, 1);
            await(() -> profileAsked.getCount() == 0); // the pass works
            SyncUtil.startSyncBeforeLogout(db, null, app);
            Intent logout = null;
            for (Intent i : startedServices()) if (i.getBooleanExtra("sync_logout_status_extra", false)) logout = i;
            service.onStartCommand(logout, 0, 2);
            await(() -> ShadowLog.getLogsForTag("SyncService").stream().anyMatch(l -> l.msg.startsWith("queueCount incremented")));
            passGoesOn.countDown();

            await(() -> logoutSynced[0]);
        } finally {
            passGoesOn.countDown();
            stubs.app.AppRoutes.register(server);
        }
        await(() -> SyncUtil.getSyncStatus(db) == 0);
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
