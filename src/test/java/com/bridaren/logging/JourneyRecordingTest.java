package com.bridaren.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.drarorio.sdk.callbacks.FloTelematicsListener;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloLoggingState;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.interfaces.FloJourneyLoggingApi;
import com.drarorio.sdk.interfaces.FloTelematicsApi;
import com.drarorio.sdk.wrappers.FloTelematicsContext;
import com.drarorio.sdk.wrappers.FloTelemetry;
import com.drarorio.testing.SdkHostTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Journeys recorded by the SDK's own classes: a manual trip, its encrypted parts and their upload. */
public class JourneyRecordingTest extends SdkHostTestBase {

    private final List<FloLoggingState> states = new CopyOnWriteArrayList<>();
    private final List<FloTelemetry> telemetry = new CopyOnWriteArrayList<>();
    private int fixes;
    private Sensor accelerometer;

    @Before
    public void signedInWithTelematics() throws Exception {
        // the phone's accelerometer, there before the SDK looks for it
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(app().getSystemService(SensorManager.class)).addSensor(accelerometer);
        startAndLogIn();
        FloTelematicsApi.startTelematics(account.vehicleId);
        FloTelematicsApi.addTelematicsListener(new FloTelematicsListener() {
            @Override public void handleInvalidContext(FloTelematicsContext context) { }
            @Override public void handleTelemetry(FloTelemetry t) { telemetry.add(t); }
            @Override public void handleLogState(FloLoggingState state) { states.add(state); }
        });
    }

    /**
     * The phone moving as in a car (Android's part, played here): the next GPS fix of a drive north
     * at 15 m/s, about 220 m on from the last, and an accelerometer reading.
     */
    protected boolean drive() {
        LocationManager locations = app().getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2 + 0.002 * fixes++);
        fix.setLongitude(106.8);
        fix.setSpeed(15f);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).simulateLocation(fix);
        ShadowSensorManager sensors = Shadows.shadowOf(app().getSystemService(SensorManager.class));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(System.nanoTime()).setValues(new float[] {0.3f, 0.1f, 9.8f}).build());
        return true;
    }

    /** The journey parts written in the app's files: journey id.stamp.part-N.del. */
    protected static File[] parts() {
        return app().getExternalFilesDir(null).listFiles((dir, name) -> name.contains(".part-"));
    }

    /**
     * Job 1: a manual trip started and stopped through the facade: the listeners are told the state
     * and the journey's telemetry, and the trip's part is written encrypted; starting twice is refused.
     */
    @Test
    public void manualTripIsRecordedIntoEncryptedParts() throws Exception {
        FloJourneyLoggingApi.startLogging();
        await(() -> drive() && FloJourneyLoggingApi.getCurrentJourneyLoggingState() == FloLoggingState.STARTED
                && fixes > 6 && telemetry.size() > 5);
        FloInvalidStateException twice = assertThrows(FloInvalidStateException.class, FloJourneyLoggingApi::startLogging);
        assertEquals(FloErrorCode.LOGGING_ALREADY_STARTED, twice.getError());
        FloTelemetry now = FloJourneyLoggingApi.getTelemetry();
        assertTrue(now.getDistance() > 0.5);
        assertEquals(account.vehicleId, now.getTelematicsContext().getVehicleId());
        assertTrue(telemetry.get(telemetry.size() - 1).getSpeed() > 30); // 15 m/s in mph

        FloJourneyLoggingApi.stopLogging();
        await(() -> states.get(states.size() - 1) == FloLoggingState.STOPPED);
        assertEquals(List.of(FloLoggingState.STOPPED, FloLoggingState.STARTING, FloLoggingState.STARTED,
                FloLoggingState.STOPPED), states);
        assertThrows(FloInvalidStateException.class, FloJourneyLoggingApi::getTelemetry);

        File[] parts = parts();
        assertEquals(1, parts.length);
        assertTrue(parts[0].getName().startsWith(now.getJourneyId() + "."));
        String written = new String(Files.readAllBytes(parts[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(written.length() > 100);
        assertFalse(written.contains("MANUAL") || written.contains("PLATFORM"));
    }
}
