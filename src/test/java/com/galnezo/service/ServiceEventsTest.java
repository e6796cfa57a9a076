package com.galnezo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.drarorio.api.v3.definition.services.AppCommand;
import com.drarorio.api.v3.definition.services.Command;
import com.drarorio.api.v3.definition.services.Discount;
import com.drarorio.api.v3.definition.services.HeartbeatFeature;
import com.drarorio.api.v3.definition.services.LogLevel;
import com.drarorio.api.v3.definition.services.LoggingConfiguration;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.drarorio.testing.SdkHostTestBase;
import com.sdk.settings.SdkPreferences;
import com.symeria.DiagnosticLogger;
import com.vallarex.ApiCache;
import com.vallarex.DiscountCacheItem;
import com.vallarex.PolicyTargetsCache;
import com.vallarex.UserCache;

import org.junit.Test;

/**
 * What the running service exchanges with its server: the heartbeat registration and the heartbeats
 * (job 17), the app commands (job 20) and the server's clock (job 24).
 */
public class ServiceEventsTest extends SdkHostTestBase {

    /** Job 17: a heartbeat registration refused before log-in; once logged in, its id is registered with the server for the heartbeat pushes. */
    @Test
    public void theHeartbeatRegistrationReachesTheServerOnceLoggedIn() throws Exception {
        startSdk();
        try {
            FloUserApi.registerForHeartBeat("heartbeat-1");
            fail("registered without a user");
        } catch (FloInvalidStateException e) {
            assertEquals(FloErrorCode.NOT_LOGGED_IN, e.getError());
        }
        FloUserApi.login(USER, PASSWORD, null);
        await(FloUserApi::isLoggedIn);
        FloUserApi.registerForHeartBeat("heartbeat-1");
        await(() -> server.store().pushTokens.containsKey("heartbeat-1"));
    }

    private static int heartbeats() {
        synchronized (server.store().heartbeats) {
            return server.store().heartbeats.size();
        }
    }

    /**
     * Job 17: with heartbeats in the server's configuration for the key, one goes out at log-in and
     * one on each scheduled wake-up; once the server's configuration drops them, the wake-up sends
     * none and is not scheduled again.
     */
    @Test
    public void heartbeatsGoOutAtLogInAndOnTheScheduledWakeUpWhileTheServerAsksForThem() throws Exception {
        int before = heartbeats();
        account.configuration.heartbeatFeature = new HeartbeatFeature().setCheckFrequency(900_000L);
        try {
            startAndLogIn();
            await(() -> heartbeats() == before + 1);
            await(() -> runScheduledWork("heartbeat"));
            await(() -> heartbeats() == before + 2);

            account.configuration.heartbeatFeature = null;
            runScheduledWork("heartbeat");
            await(() -> scheduledWork("heartbeat").isEmpty());
            assertEquals(before + 2, heartbeats());
        } finally {
            account.configuration.heartbeatFeature = null;
        }
    }

    /**
     * Job 20: the commands the server raised for the device are fetched on the service's scheduled
     * sync and carried out. At the device's first sync only the configuration is fetched (its
     * logging settings applied, log uploads switched on) and a cache clear raised before it is not
     * carried out; on the next sync a cache clear makes the cached user, policy targets and
     * configuration stale, and the logs the server asks for reach it.
     */
    @Test
    public void appCommandsRaisedForTheDeviceAreCarriedOutOnTheScheduledSync() throws Exception {
        LoggingConfiguration logging = new LoggingConfiguration();
        logging.logLevel = LogLevel.DEBUG;
        logging.uploadLogs = true;
        logging.logUploadCadence = 1L;
        logging.setLogUploadCadenceIsSet(true);
        account.configuration.loggingConfiguration = logging;
        long raised = System.currentTimeMillis();
        try {
            startAndLogIn();
            await(() -> !FloUserApi.listAllDrivers().isEmpty());
            SdkPreferences preferences = new SdkPreferences(app());
            ApiCache cache = new ApiCache(app());
            account.commands.add(new AppCommand(Command.RETRIEVE_SERVICE_CONFIGURATION, raised));
            account.commands.add(new AppCommand(Command.CLEAR_APP_CACHE, raised + 1));
            await(() -> runScheduledWork("Syncer"));
            await(() -> preferences.getLatestAppCommandRaisedAt() == raised + 1
                    && preferences.getLogLevel() == 15 && preferences.isLogUploadEnabled());
            assertTrue(cache.isFresh(new PolicyTargetsCache()));

            DiagnosticLogger.info("Trip", "a line the server asked for");
            Object configSynced = repoPrefs().getAll().get("ServiceConfig.last_sync");
            account.commands.add(new AppCommand(Command.CLEAR_APP_CACHE, raised + 2));
            account.commands.add(new AppCommand(Command.SEND_APP_LOGS, raised + 3));
            runTheNextSync();
            await(() -> server.store().logs.values().stream().anyMatch(l -> l.contains("a line the server asked for")));
            assertEquals(raised + 3, preferences.getLatestAppCommandRaisedAt());
            assertFalse(cache.isFresh(new PolicyTargetsCache()));
            assertFalse(cache.isFresh(new UserCache()));
            // the configuration's sync time cleared (or set anew, when the sync's configuration fetch came after the clear)
            assertNotEquals(configSynced, repoPrefs().getAll().get("ServiceConfig.last_sync"));
        } finally {
            account.configuration.loggingConfiguration = null;
            account.commands.clear();
        }
    }

    private static android.content.SharedPreferences repoPrefs() {
        return app().getSharedPreferences(app().getPackageName() + "_repo_prefs", 0);
    }

    /**
     * Job 20: an app reset clears the caches, drops the discount the SDK looked up and applies the
     * configuration fetched again. Logs asked for while the server keeps log uploads off are not
     * sent, and no log upload is scheduled (it runs only when uploads are on and due).
     */
    @Test
    public void anAppResetDropsTheCachedDiscountAndAppliesTheConfigurationFetchedAgain() throws Exception {
        startAndLogIn();
        await(() -> !FloUserApi.listAllDrivers().isEmpty());
        SdkPreferences preferences = new SdkPreferences(app());
        await(() -> runScheduledWork("Syncer"));
        await(() -> preferences.getLatestAppCommandRaisedAt() == 1L);
        ApiCache cache = new ApiCache(app());
        cache.store(new DiscountCacheItem(), new Discount().setDiscount(0.1).setCode("SAFE10"));
        account.configuration.loggingConfiguration = new LoggingConfiguration();
        account.configuration.loggingConfiguration.logLevel = LogLevel.ERROR;
        account.commands.add(new AppCommand(Command.APP_RESET, System.currentTimeMillis()));
        try {
            runTheNextSync();
            await(() -> preferences.getLogLevel() == 1);
            assertFalse(cache.isCached(new DiscountCacheItem()));
            assertFalse(cache.isFresh(new PolicyTargetsCache()));

            DiagnosticLogger.error("Trip", "a line asked for while log uploads are off");
            long asked = System.currentTimeMillis() + 1;
            account.commands.add(new AppCommand(Command.SEND_APP_LOGS, asked));
            runTheNextSync();
            await(() -> preferences.getLatestAppCommandRaisedAt() == asked);
            assertFalse(server.store().logs.values().stream().anyMatch(l -> l.contains("while log uploads are off")));
            assertTrue(scheduledWork("DiagnosticLogManager").isEmpty());
        } finally {
            account.configuration.loggingConfiguration = null;
            account.commands.clear();
        }
    }

    /** The device's next scheduled sync, played ten minutes after the last (unforced syncs come no sooner). */
    private static void runTheNextSync() throws Exception {
        FloService.getInstance().getCore().getPreferences().getPreferences().edit()
                .putLong("last_sync_AppCommandSyncer", System.currentTimeMillis() - 11 * 60_000L).commit();
        await(() -> runScheduledWork("Syncer"));
    }

    /** Job 24: the offset of the server's clock, fetched after log-in, shifts the SDK's times. */
    @Test
    public void theServersClockOffsetShiftsTheSdksTime() throws Exception {
        server.store().clockOffsetMillis = 3_600_000L;
        startAndLogIn();
        await(() -> Math.abs(FloService.getInstance().getCore().getTimeOffset().currentTime()
                - System.currentTimeMillis() - 3_600_000L) < 60_000L);
        server.store().clockOffsetMillis = 0;
    }

    /** Job 17: a destroyed service leaves no app-resume heartbeat observer behind on the app's lifecycle. */
    @Test
    public void aDestroyedServiceNoLongerObservesTheAppComingToTheForeground() throws Exception {
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        startSdk();
        int running = lifecycle.getObserverCount();
        stopSdk();
        assertEquals(running - 1, lifecycle.getObserverCount());
    }

}
