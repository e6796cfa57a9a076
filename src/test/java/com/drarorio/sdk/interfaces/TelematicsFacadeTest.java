package com.drarorio.sdk.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloStatusListener;
import com.drarorio.sdk.callbacks.FloTelematicsListener;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloLoggingState;
import com.drarorio.sdk.enums.FloPreferenceKey;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.wrappers.FloTelematicsContext;
import com.drarorio.sdk.wrappers.FloTelemetry;
import com.drarorio.testing.SdkHostTestBase;
import com.sdk.settings.SdkPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The telematics facade: the context (vehicle) and automatic tracking, preferences, listeners. */
public class TelematicsFacadeTest extends SdkHostTestBase {

    @Before
    public void signedIn() throws Exception {
        startAndLogIn();
    }

    /** Job 6: telematics on for one of the policy's vehicles, then off; an unknown vehicle is refused. */
    @Test
    public void telematicsStartsForAVehicleOfThePolicyAndStops() throws Exception {
        FloInvalidParameterException unknown = assertThrows(FloInvalidParameterException.class,
                () -> FloTelematicsApi.startTelematics("vehicle-of-someone-else"));
        assertEquals(FloErrorCode.INVALID_PARAMETER, unknown.getError());
        assertFalse(FloTelematicsApi.getTelematicsContext().isActive());

        FloTelematicsApi.startTelematics(account.vehicleId);
        FloTelematicsContext context = FloTelematicsApi.getTelematicsContext();
        assertTrue(context.isActive());
        assertEquals(account.driverId, context.getDriverId());
        assertEquals(account.vehicleId, context.getVehicleId());
        assertTrue(new SdkPreferences(app()).isTelematicsEnabled());
        FloSdkApi.checkContext();

        FloTelematicsApi.stopTelematics();
        assertFalse(FloTelematicsApi.getTelematicsContext().isActive());
        assertFalse(new SdkPreferences(app()).isTelematicsEnabled());
        FloInvalidStateException again = assertThrows(FloInvalidStateException.class, FloTelematicsApi::stopTelematics);
        assertEquals(FloErrorCode.NO_ACTIVE_CONTEXT, again.getError());
    }

    /** Job 19: preferences read and written; a value of the wrong type is refused. */
    @Test
    public void preferencesAreReadAndWritten() throws Exception {
        boolean upload = (Boolean) FloUserApi.getPreference(FloPreferenceKey.MOBILE_UPLOAD);
        FloUserApi.setPreference(FloPreferenceKey.MOBILE_UPLOAD, !upload);
        assertEquals(!upload, FloUserApi.getPreference(FloPreferenceKey.MOBILE_UPLOAD));
        FloUserApi.setPreference(FloPreferenceKey.VERBOSE_LOGGING, true);
        assertEquals(true, FloUserApi.getPreference(FloPreferenceKey.VERBOSE_LOGGING));
        assertThrows(FloInvalidParameterException.class, () -> FloUserApi.setPreference(FloPreferenceKey.JOURNEY_DETECTION, "yes"));
    }

    /** Job 18: telematics and status listeners are told while added, and no more once removed. */
    @Test
    public void listenersAreToldUntilRemoved() throws Exception {
        List<String> told = new ArrayList<>();
        FloTelematicsListener telematics = new FloTelematicsListener() {
            @Override public void handleInvalidContext(FloTelematicsContext context) { told.add("invalid " + context.isActive()); }
            @Override public void handleTelemetry(FloTelemetry telemetry) { told.add("telemetry"); }
            @Override public void handleLogState(FloLoggingState state) { told.add("state " + state); }
        };
        FloStatusListener status = () -> told.add("deauthorized");
        FloTelematicsApi.addTelematicsListener(telematics);
        FloUserApi.addStatusListener(status);
        FloTelematicsApi.startTelematics(account.vehicleId);

        FloService.getInstance().reportInvalidContext();
        await(() -> told.contains("invalid false"));
        assertFalse(FloTelematicsApi.getTelematicsContext().isActive());

        FloTelematicsApi.removeTelematicsListener(telematics);
        // A call told before the removal is posted to the main thread: it arrives, then no more.
        ShadowLooper.idleMainLooper();
        long toldBefore = told.stream().filter(t -> t.startsWith("invalid")).count();
        FloService.getInstance().reportInvalidContext();
        FloService.getInstance().setTracking(true);
        await(() -> told.contains("deauthorized"));
        assertEquals(toldBefore, told.stream().filter(t -> t.startsWith("invalid")).count());
    }
}
