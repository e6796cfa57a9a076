package com.drarorio.sdk.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.exceptions.FloException;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.testing.SdkHostTestBase;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The account behind the SDK: log-in, its configuration, log-out (jobs 3 to 5), its drivers, vehicles and policy (job 16). */
public class FloUserApiTest extends SdkHostTestBase {

    private static Object logIn(String password) throws Exception {
        AtomicReference<Object> told = new AtomicReference<>();
        FloUserApi.login(USER, password, new FloResultListener() {
            @Override public void onSuccess() { told.set("ok"); }
            @Override public void onFailure(FloException e) { told.set(e); }
        });
        await(() -> told.get() != null);
        return told.get();
    }

    /** Jobs 3 to 5: a wrong password refused, the right one signs in and the configuration arrives; log-out ends the session. */
    @Test
    public void logInWithTheRightPasswordFetchesTheConfigurationAndLogOutEndsIt() throws Exception {
        startSdk();
        try {
            FloUserApi.login(USER, "", null);
            fail("logged in with an empty password");
        } catch (FloInvalidParameterException expected) {
        }
        int signIns = server.store().signIns();
        Object wrong = logIn("wrong-" + PASSWORD);
        assertEquals(FloErrorCode.LOGIN_FAILURE, ((FloException) wrong).getError());
        assertFalse(FloUserApi.isLoggedIn());

        assertEquals("ok", logIn(PASSWORD));
        assertTrue(FloUserApi.isLoggedIn());
        assertTrue(server.store().signIns() > signIns);
        await(() -> FloService.getInstance().isConfigReady());
        assertNotNull(FloService.getInstance().getSessionId());

        FloUserApi.logout();
        await(() -> !FloUserApi.isLoggedIn());
        try {
            FloUserApi.getCurrentDriverId();
            fail("answered without a session");
        } catch (FloInvalidStateException expected) {
        }
    }

    /** Job 16: the policy's drivers and vehicles, the current driver, policy and user, as the server holds them. */
    @Test
    public void driversVehiclesPolicyAndUserComeFromTheAccount() throws Exception {
        startAndLogIn();
        await(() -> !FloUserApi.listAllDrivers().isEmpty());

        assertEquals(Collections.singletonList(account.driverId), FloUserApi.listAllDrivers());
        assertEquals(Collections.singletonList(account.vehicleId), FloUserApi.listAllVehicles());
        assertEquals(account.driverId, FloUserApi.getCurrentDriverId());
        assertEquals(account.policyId, FloUserApi.getCurrentPolicyId());
        assertFalse(FloUserApi.getCurrentUser().isEmpty());
        FloUserApi.refreshDriversAndVehicles();
        await(() -> FloUserApi.listAllVehicles().size() == 1);
    }
}
