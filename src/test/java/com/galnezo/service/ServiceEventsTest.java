package com.galnezo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarorio.sdk.FloService;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.drarorio.testing.SdkHostTestBase;

import org.junit.Test;

/** What the running service exchanges with its server: the heartbeat registration (job 17) and the server's clock (job 24). */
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
