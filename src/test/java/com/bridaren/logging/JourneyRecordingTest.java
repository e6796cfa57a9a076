package com.bridaren.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.app.model.Placeholder;
import com.core.AppConfig;
import com.core.BaseTrackingService;
import com.core.ConfigKey;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloDataListener;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.callbacks.FloTelematicsListener;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloLoggingState;
import com.drarorio.sdk.enums.FloPreferenceKey;
import com.drarorio.sdk.exceptions.FloException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.interfaces.FloDriverDataApi;
import com.drarorio.sdk.interfaces.FloJourneyDataApi;
import com.drarorio.sdk.interfaces.FloJourneyLoggingApi;
import com.drarorio.sdk.interfaces.FloPolicyDataApi;
import com.drarorio.sdk.interfaces.FloTelematicsApi;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.drarorio.sdk.interfaces.FloVehicleDataApi;
import com.drarorio.sdk.wrappers.FloDateRange;
import com.drarorio.sdk.wrappers.FloGalneTor;
import com.drarorio.sdk.wrappers.FloHistoricalScores;
import com.drarorio.sdk.wrappers.FloLocation;
import com.drarorio.sdk.wrappers.FloTelematicsContext;
import com.drarorio.sdk.wrappers.FloTelemetry;
import com.drarorio.testing.SdkHostTestBase;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.quarono.SmartTagCallback;
import com.quarono.SmartTagService;
import com.google.android.gms.location.DetectedActivity;
import com.sdk.JourneyListener;
import com.tormeria.WakeManager;
import com.zallario.UploadMonitor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Journeys recorded by the SDK's own classes, started as a host app starts the SDK: a manual trip and
 * its encrypted parts, their upload, and a journey that detection starts and ends.
 */
public class JourneyRecordingTest extends SdkHostTestBase {

    private final List<FloLoggingState> states = new CopyOnWriteArrayList<>();
    private final List<FloTelemetry> telemetry = new CopyOnWriteArrayList<>();
    private int fixes;
    private float speed = 15f;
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
     * at 15 m/s (or the speed set), about 220 m on from the last, and an accelerometer reading.
     */
    protected boolean drive() {
        gpsFix(-6.2 + 0.002 * fixes++, speed);
        ShadowSensorManager sensors = Shadows.shadowOf(app().getSystemService(SensorManager.class));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(System.nanoTime()).setValues(new float[] {0.3f, 0.1f, 9.8f}).build());
        return true;
    }

    /** The phone standing where the drive ended, its GPS giving fixes without speed. */
    private boolean park() {
        gpsFix(-6.2 + 0.002 * fixes, 0f);
        return true;
    }

    /** The journey parts written in the app's files: journey id.stamp.part-N.del. */
    protected static File[] parts() {
        return app().getExternalFilesDir(null).listFiles((dir, name) -> name.contains(".part-"));
    }

    /** A manual trip of about 1.4 km through the facade, from the start to the state STOPPED; its journey id. */
    protected String recordTrip() throws Exception {
        return recordTrip(new ArrayList<>());
    }

    /** The same, the list emptied as the trip is stopped. */
    private String recordTrip(List<?> clearedAtStop) throws Exception {
        FloJourneyLoggingApi.startLogging();
        await(() -> drive() && FloJourneyLoggingApi.getCurrentJourneyLoggingState() == FloLoggingState.STARTED
                && FloJourneyLoggingApi.getTelemetry().getDistance() > 0.6);
        String journeyId = FloJourneyLoggingApi.getTelemetry().getJourneyId();
        clearedAtStop.clear();
        FloJourneyLoggingApi.stopLogging();
        await(() -> states.get(states.size() - 1) == FloLoggingState.STOPPED);
        return journeyId;
    }

    /** The logging states told, as they changed (a state may be told twice, as STOPPED at the start). */
    private List<FloLoggingState> changes() {
        List<FloLoggingState> changes = new ArrayList<>();
        for (FloLoggingState state : states) if (changes.isEmpty() || changes.get(changes.size() - 1) != state) changes.add(state);
        return changes;
    }

    /** The phone on Wi-Fi (or, with false, on mobile data only, as Robolectric starts it). */
    private static void onWifi(boolean wifi) {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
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
                FloLoggingState.STOPPED), changes());
        assertThrows(FloInvalidStateException.class, FloJourneyLoggingApi::getTelemetry);

        File[] parts = parts();
        assertEquals(1, parts.length);
        assertTrue(parts[0].getName().startsWith(now.getJourneyId() + "."));
        String written = new String(Files.readAllBytes(parts[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(written.length() > 100);
        assertFalse(written.contains("MANUAL") || written.contains("PLATFORM"));
    }

    /**
     * Job 1: on a phone paired with a smart tag that is there and available, a manual trip starts the
     * tag and is recorded as any other: its fixes count, and its part is written.
     */
    @Test
    public void aTripWithASmartTagAvailableIsRecorded() throws Exception {
        AtomicInteger tagStarts = new AtomicInteger();
        SmartTagService tag = new SmartTagService() {
            @Override public void addListener(SmartTagCallback callback) { }
            @Override public void attach(BaseTrackingService service) { }
            @Override public void start() { tagStarts.incrementAndGet(); }
            @Override public void stop() { }
            @Override public void setEnabled(boolean enabled) { }
            @Override public Placeholder getStatus() { return null; }
            @Override public boolean isRunning() { return true; }
            @Override public boolean isAvailable() { return true; }
            @Override public void destroy() { }
        };
        // the host app's settings name the tag's provider, which the core holds once set up
        ReflectionHelpers.<AppConfig>getField(FloService.getInstance(), "configProvider").getSettings()
                .put(ConfigKey.ISMARTTAGPROVIDER_HARDWARE, tag);
        ReflectionHelpers.setField(FloService.getInstance().getCore(), "smartTagProvider", tag);

        String journeyId = recordTrip();
        assertEquals(1, tagStarts.get());
        File[] parts = parts();
        assertEquals(1, parts.length);
        assertTrue(parts[0].getName().startsWith(journeyId + "."));
    }

    /**
     * Job 1: storage found full while a journey is written is told by the service, which has no
     * error screen to open: it logs it and opens nothing, with no crash.
     */
    @Test
    public void noFreeSpaceIsToldWithoutAnErrorScreen() throws Exception {
        FloService.getInstance().showNoFreeSpaceError();
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Job 9: recorded parts reach the stand-in, which makes a journey of them that the SDK then
     * lists: forced on mobile data (where uploads wait for Wi-Fi), triggered on Wi-Fi, and on the
     * upload monitor's wake.
     */
    @Test
    public void recordedPartsUploadWhenForcedTriggeredOrWoken() throws Exception {
        FloUserApi.setPreference(FloPreferenceKey.MOBILE_UPLOAD, false);
        List<UploadMonitor.MonitorState> monitor = new CopyOnWriteArrayList<>();
        FloService.getInstance().getCore().getUploadMonitor().addListener(new JourneyListener() {
            @Override public void onStateChanged(String journeyId, boolean uploaded) { }
            @Override public void onJourneyUpdate(UploadMonitor.MonitorState state) { monitor.add(state); }
            @Override public void onMessage(String journeyId) { }
        });
        String forced = recordTrip(monitor);
        await(() -> monitor.contains(UploadMonitor.MonitorState.IDLE)); // the upload that the trip's end asked for, on mobile data: none
        assertFalse(server.store().journeys.containsKey(forced));
        // a call while the upload that the trip's end started still runs is let go: asked until one runs
        await(() -> { FloJourneyLoggingApi.forceUploads(); return server.store().journeys.containsKey(forced); });

        String triggered = recordTrip();
        onWifi(true);
        await(() -> { FloJourneyLoggingApi.triggerUploads(); return server.store().journeys.containsKey(triggered); });

        onWifi(false);
        String woken = recordTrip(monitor);
        await(() -> monitor.contains(UploadMonitor.MonitorState.IDLE)); // the upload that the trip's end asked for, on mobile data: none
        assertFalse(server.store().journeys.containsKey(woken));
        onWifi(true);
        // WorkManager runs no work in Robolectric's process: its worker's call, as the work comes due
        WakeManager.INSTANCE.getWatchers().get("UploadMonitorWakeup").getWatcher().onWake();
        await(() -> server.store().journeys.containsKey(woken));

        AtomicBoolean synced = new AtomicBoolean();
        FloPolicyDataApi.updateJourneyList(new FloResultListener() {
            @Override public void onSuccess() { synced.set(true); }
            @Override public void onFailure(FloException e) { throw new AssertionError(e); }
        });
        await(synced::get);
        List<String> listed = new ArrayList<>();
        FloGalneTor last = null;
        for (FloGalneTor journey : FloPolicyDataApi.getLocalJourneyList(0, 10)) {
            listed.add(journey.getJourneyId());
            if (journey.getJourneyId().equals(woken)) last = journey;
        }
        assertTrue(listed.containsAll(List.of(forced, triggered, woken)));
        assertEquals(account.vehicleId, server.store().journeys.get(woken).getVehicleId());
        assertEquals(0, FloJourneyLoggingApi.countUnsyncedJourneys(0));
        // the stand-in read the trip's encrypted part: its fixes give the route, distance, start and end
        AtomicReference<List<FloLocation>> route = new AtomicReference<>();
        FloJourneyDataApi.getJourneyMapPoints(woken, new FloDataListener<List<FloLocation>>() {
            @Override public void onSuccess(List<FloLocation> points) { route.set(points); }
            @Override public void onError(FloException e) { throw new AssertionError(e); }
        });
        await(() -> route.get() != null);
        assertTrue(route.get().size() >= 5);
        FloLocation from = route.get().get(0), to = route.get().get(route.get().size() - 1);
        assertEquals(from.getLatitude(), last.getStartLocation().getLatitude(), 1e-9);
        assertEquals(to.getLatitude(), last.getEndLocation().getLatitude(), 1e-9);
        double northKm = 111.195 * (to.getLatitude() - from.getLatitude()); // the drive goes north along a meridian
        assertTrue(northKm > 0.9);
        assertEquals(northKm, last.getDistance().getMetric(), 0.01);
    }

    /**
     * Jobs 10 and 13: a recorded trip goes out with the telematics context's driver and vehicle, so once
     * uploaded it is in the signed-in driver's and the vehicle's journey lists and in the driver's score history.
     */
    @Test
    public void aRecordedTripIsListedAndScoredForItsDriverAndVehicle() throws Exception {
        String trip = recordTrip();
        onWifi(true);
        await(() -> { FloJourneyLoggingApi.triggerUploads(); return server.store().journeys.containsKey(trip); });
        AtomicInteger synced = new AtomicInteger();
        FloResultListener counted = new FloResultListener() {
            @Override public void onSuccess() { synced.incrementAndGet(); }
            @Override public void onFailure(FloException e) { throw new AssertionError(e); }
        };
        FloDriverDataApi.updateJourneyList(account.driverId, counted);
        await(() -> synced.get() == 1);
        FloVehicleDataApi.updateJourneyList(account.vehicleId, counted);
        await(() -> synced.get() == 2);
        assertTrue(FloDriverDataApi.getLocalJourneyList(account.driverId, 0, 10).stream().anyMatch(j -> j.getJourneyId().equals(trip)));
        assertTrue(FloVehicleDataApi.getLocalJourneyList(account.vehicleId, 10, 0).stream().anyMatch(j -> j.getJourneyId().equals(trip)));

        long start = server.store().journeys.get(trip).getDate();
        AtomicReference<List<FloHistoricalScores>> history = new AtomicReference<>();
        FloDriverDataApi.getScoreHistory(account.driverId, List.of(new FloDateRange(start, start + 86_400_000L)), new FloDataListener<List<FloHistoricalScores>>() {
            @Override public void onSuccess(List<FloHistoricalScores> scores) { history.set(scores); }
            @Override public void onError(FloException e) { throw new AssertionError(e); }
        });
        await(() -> history.get() != null);
        assertEquals(1, history.get().size());
        assertTrue(history.get().get(0).getScore() > 0);
    }

    /** Job 13: the driver's score history comes in the order of its dates, a better earlier day first. */
    @Test
    public void scoreHistoryIsInDateOrder() throws Exception {
        onWifi(true);
        String earlier = recordTrip();
        await(() -> { FloJourneyLoggingApi.triggerUploads(); return server.store().journeys.containsKey(earlier); });
        speed = 40f; // over the stand-in's limit of 110 km/h: a lower score
        String later = recordTrip();
        await(() -> { FloJourneyLoggingApi.triggerUploads(); return server.store().journeys.containsKey(later); });
        long day = 86_400_000L, start = server.store().journeys.get(later).getDate();
        server.store().journeys.get(earlier).setDate(start - day);

        AtomicReference<List<FloHistoricalScores>> history = new AtomicReference<>();
        FloDriverDataApi.getScoreHistory(account.driverId, List.of(new FloDateRange(start - day, start), new FloDateRange(start, start + day)),
                new FloDataListener<List<FloHistoricalScores>>() {
            @Override public void onSuccess(List<FloHistoricalScores> scores) { history.set(scores); }
            @Override public void onError(FloException e) { throw new AssertionError(e); }
        });
        await(() -> history.get() != null);
        assertEquals(start - day, history.get().get(0).getDate().getTime());
        assertEquals(start, history.get().get(1).getDate().getTime());
        assertTrue(history.get().get(0).getScore() > history.get().get(1).getScore());
    }

    /** What Play services' activity recognition sends the receiver the SDK registered: in a vehicle, or still. */
    private static void activity(int type) {
        Intent result = new Intent("com.drarorio.flo.gmsautostart." + app().getPackageName()).setPackage(app().getPackageName())
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", new ActivityRecognitionResult(
                        new DetectedActivity(type, 100), System.currentTimeMillis(), SystemClock.elapsedRealtime()));
        app().sendBroadcast(result);
    }

    /**
     * Job 8: with telematics and journey detection on, a phone in a moving vehicle starts a journey
     * by itself, and standing still ends it.
     */
    @Test
    public void drivingStartsAJourneyAndStandingStillEndsIt() throws Exception {
        FloUserApi.setPreference(FloPreferenceKey.JOURNEY_DETECTION, false);
        FloUserApi.setPreference(FloPreferenceKey.JOURNEY_DETECTION, true);
        // a second a fix, as the phone's clock runs
        await(() -> { activity(DetectedActivity.IN_VEHICLE); ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return drive() && states.contains(FloLoggingState.STARTED); });
        String journeyId = FloJourneyLoggingApi.getTelemetry().getJourneyId();
        assertEquals(FloLoggingState.STARTED, FloJourneyLoggingApi.getCurrentJourneyLoggingState());

        await(() -> { activity(DetectedActivity.STILL); ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            return park() && states.get(states.size() - 1) == FloLoggingState.STOPPED; });
        List<FloLoggingState> changes = changes();
        assertEquals(FloLoggingState.STARTED, changes.get(changes.size() - 2));
        await(() -> java.util.Arrays.stream(parts()).anyMatch(part -> part.getName().startsWith(journeyId + ".")));
    }
}
