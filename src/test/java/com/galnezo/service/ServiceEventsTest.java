package com.galnezo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarorio.api.v3.definition.services.AppCommand;
import com.drarorio.api.v3.definition.services.Command;
import com.drarorio.api.v3.definition.services.HeartbeatFeature;
import com.drarorio.api.v3.definition.services.LogLevel;
import com.drarorio.api.v3.definition.services.LoggingConfiguration;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.drarorio.testing.SdkHostTestBase;
import com.sdk.settings.SdkPreferences;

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
     * sync and carried out: the service configuration is fetched again and its logging settings
     * applied, and the date of the newest command is kept for the next fetch.
     */
    @Test
    public void appCommandsRaisedForTheDeviceAreCarriedOutOnTheScheduledSync() throws Exception {
        startAndLogIn();
        LoggingConfiguration logging = new LoggingConfiguration();
        logging.logLevel = LogLevel.DEBUG;
        logging.logRetentionPeriod = 86_400_000L;
        logging.setLogRetentionPeriodIsSet(true);
        account.configuration.loggingConfiguration = logging;
        long raised = System.currentTimeMillis();
        account.commands.add(new AppCommand(Command.RETRIEVE_SERVICE_CONFIGURATION, raised));
        account.commands.add(new AppCommand(Command.APP_RESET, raised + 1));
        try {
            SdkPreferences preferences = new SdkPreferences(app());
            await(() -> runScheduledWork("Syncer"));
            await(() -> preferences.getLatestAppCommandRaisedAt() == raised + 1);
            await(() -> preferences.getLogRetentionPeriod() == 86_400_000L && preferences.getLogLevel() == 15);
        } finally {
            account.configuration.loggingConfiguration = null;
            account.commands.clear();
        }
    }

    /** Job 24: the offset of the server's clock, fetched after log-in, shifts the SDK's times. */
    @Test
    public void theServersClockOffsetShiftsTheSdksTime() throws Exception {
        server.store().clockOffsetMillis = 3_600_000L;
        startAndLogIn();
        await(() -> Math.abs(FloService.getInstance().getCore().getStartupTasks().currentTime()
                - System.currentTimeMillis() - 3_600_000L) < 60_000L);
        server.store().clockOffsetMillis = 0;
    }

}
