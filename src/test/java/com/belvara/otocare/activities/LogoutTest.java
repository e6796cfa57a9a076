package com.belvara.otocare.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.belvara.otocare.R;
import com.belvara.otocare.services.SyncService;
import com.belvara.xoom.core.DBInterface;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.app.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from the main screen's drawer: social sign-outs, sync first, then the server's log-out, then log-in. */
public class LogoutTest extends MainScreenTestBase {

    @Test
    public void logoutSyncsFirstThenEndsTheSessionClearsTheDataAndOpensLogin() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("INSERT INTO Vehicle (CustomerID, VehicleID, PoliceNumber, IsActive, IsSync, DateTimeCreated, DateTimeUpdated) "
                + "VALUES ('C-1001', 'V-1', 'B 1234 XY', 1, 0, '2024-01-02 09:00:00.000', '2024-01-02 09:00:00.000')");
        JsonObject session = openSession();
        // Budi is also signed in with Facebook on this device.
        AccessToken.setCurrentAccessToken(new AccessToken("token-fb-9001", FacebookSdk.getApplicationId(), "fb-9001",
                Arrays.asList("email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        Profile.setCurrentProfile(new Profile("fb-9001", "Budi", null, "Santoso", "Budi Santoso", null));
        Main2Activity main = startMain();

        confirmLogout(main);
        runLogoutSync();

        assertEquals(LoginActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        List<AppServer.Request> calls = server.received;
        AppServer.Request sync = server.received("api/sync_data").get(0);
        AppServer.Request logout = server.received("api/logout").get(0);
        assertTrue(calls.indexOf(sync) < calls.indexOf(logout));
        assertEquals("B 1234 XY", server.table("Vehicles").get(0).getAsJsonObject().get("PoliceNumber").getAsString());
        assertEquals("7001", logout.param("accountMobileDeviceID"));
        assertFalse(session.get("Active").getAsBoolean());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(0, (int) db.count("SELECT COUNT(*) FROM Account"));
        assertEquals(0, (int) db.count("SELECT COUNT(*) FROM CustomerProfile"));
        assertEquals(0, (int) db.count("SELECT COUNT(*) FROM Vehicle"));
    }

    @Test
    public void logInAfterALogoutDownloadsTheWholeProfileNotJustWhatChangedSinceTheEarlierSync() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("INSERT INTO Parameter (ParameterType, Value) VALUES ('PROFILE_LASTSYNCTIMESTAMP', '1700000000')");
        openSession();
        Main2Activity main = startMain();
        confirmLogout(main);
        runLogoutSync();
        assertEquals(LoginActivity.class.getName(), nextScreen(main).getComponent().getClassName());

        LoginActivity login = logIn("budi@example.com", "Rahasia123");

        assertEquals(Main2Activity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("0", server.received("api/get_profile").get(0).param("lastSyncDate"));
    }

    @Test
    public void serverRefusingTheLogoutKeepsTheMainScreenWithAnError() throws Exception {
        storeAccount(); // no open session on the server for this device
        Main2Activity main = startMain();

        confirmLogout(main);
        runLogoutSync();

        await(() -> dialogMessage().equals(main.getString(R.string.error_api)));
        assertEquals("7001", server.received("api/logout").get(0).param("accountMobileDeviceID"));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedLogoutSyncKeepsTheAccountAndTheUnsyncedData() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        db.execute("INSERT INTO Vehicle (CustomerID, VehicleID, PoliceNumber, IsActive, IsSync, DateTimeCreated, DateTimeUpdated) "
                + "VALUES ('C-1001', 'V-1', 'B 1234 XY', 1, 0, '2024-01-02 09:00:00.000', '2024-01-02 09:00:00.000')");
        openSession();
        Main2Activity main = startMain();
        server.route("api/sync_data", r -> null); // an empty body, as on a failed connection
        try {
            confirmLogout(main);
            runLogoutSync();
            await(() -> !server.received("api/sync_data").isEmpty() && !waitingForTheSync());
        } finally {
            stubs.app.AppRoutes.register(server);
        }

        assertTrue(server.received("api/logout").isEmpty());
        assertFalse(main.isFinishing());
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Account"));
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Vehicle WHERE IsSync = 0"));
    }

    @Test
    public void offlineLogoutShowsTheOfflineMessageAndKeepsTheAccount() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        Main2Activity main = startMain();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        drawerRow(main, R.string.title_logout).performClick();

        await(() -> dialogMessage().equals(main.getString(R.string.no_internet)));
        assertNull(logoutSyncStart());
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Account"));
    }

    @Test
    public void guestHasNoLogout() throws Exception {
        storeGuest();
        Main2Activity main = startMain();

        assertNull(drawerRow(main, R.string.title_logout));
    }

    /** The session a log-in on this device opened on the server. */
    private JsonObject openSession() {
        JsonObject session = new JsonObject();
        session.addProperty("AccountMobileDeviceID", 7001);
        session.addProperty("AccountMobileID", 501);
        session.addProperty("Active", true);
        server.table("sessions").add(session);
        return session;
    }

    /** Taps Log out in the drawer and OK in the question that follows. */
    private static void confirmLogout(Main2Activity main) throws InterruptedException {
        drawerRow(main, R.string.title_logout).performClick();
        await(() -> dialogMessage().equals(main.getString(R.string.logout_confirmation)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    /** Runs the sync the log-out started, as Android starts a service. */
    private static void runLogoutSync() throws InterruptedException {
        Intent[] start = new Intent[1];
        await(() -> (start[0] = logoutSyncStart()) != null);
        await(LogoutTest::waitingForTheSync); // set up in the background, by then or later
        Robolectric.buildService(SyncService.class, start[0]).create().startCommand(0, 1);
    }

    /** The main screen's receiver of the sync's answer is registered (LocalBroadcastManager keeps it under its action). */
    private static boolean waitingForTheSync() {
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        synchronized (ReflectionHelpers.getField(local, "mReceivers")) {
            return ((Map<?, ?>) ReflectionHelpers.getField(local, "mActions")).containsKey("com.belvara.otocare.SYNC_ON_LOGOUT");
        }
    }

    private static Intent logoutSyncStart() {
        for (Intent i : startedServices())
            if (i.getBooleanExtra("sync_logout_status_extra", false)) return i;
        return null;
    }
}
