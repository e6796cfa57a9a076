package com.drarorio.testing;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.WorkInfo;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.exceptions.FloException;
import com.drarorio.sdk.interfaces.FloSdkApi;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.calrerel.LoggerRegistry;
import com.sdk.settings.SdkPreferences;
import com.symeria.DiagnosticLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import toothpick.Toothpick;

/**
 * SDK tests that start the SDK as a host app does (FloSdkApi.startup with the stored key, then the
 * log-in), with Android's part played here: the service that startup asks for is created and
 * started, and the main looper runs.
 */
public abstract class SdkHostTestBase extends SdkServerTestBase {

    /**
     * The SDK's permissions, as a user who allowed them (and the network state, which Android grants
     * at install), and the channel of its notification, as the
     * host app makes it; the host app in the foreground, where it starts the SDK.
     */
    @Before
    public void grantSdkPermissions() throws Exception {
        newProcessLogs();
        // nobody signed in yet on this device: the SDK's log-in keeps them
        SdkPreferences preferences = new SdkPreferences(app());
        preferences.setUserIdentifier("");
        preferences.setUserPassword("");
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        Shadows.shadowOf(app()).grantPermissions(FloSdkApi.getRequiredPermissions(true));
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        app().getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                FloService.getNotificationChannelId(app()), "Trips", NotificationManager.IMPORTANCE_LOW));
    }

    /** The diagnostic log's writer and level as a new process has them (other tests log through it too). */
    public static void newProcessLogs() {
        ReflectionHelpers.setStaticField(DiagnosticLogger.class, "logger", null);
        ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(DiagnosticLogger.class, "started").set(false);
        ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(DiagnosticLogger.class, "startInProgress").set(false);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(LoggerRegistry.class, "loggers").clear();
        ReflectionHelpers.setStaticField(LoggerRegistry.class, "globalMaxFileAge", -1L);
        ReflectionHelpers.setStaticField(DiagnosticLogger.class, "pendingLogId", -1L);
        DiagnosticLogger.setMinLevel(Integer.MAX_VALUE);
    }

    /** The SDK's service that await started, stopped after each test as Android stops it with the app. */
    private static ServiceController<FloService> service;

    @After
    public void stopSdk() {
        if (service != null) {
            service.destroy();
            service = null;
        }
        newProcessLogs();
        // and a new process has no WorkManager, no wake-up watchers and no DI scopes yet (a scope
        // keeps the first binding installed: the next service's settings would not replace this one's)
        Toothpick.reset();
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ReflectionHelpers.loadClass(
                SdkHostTestBase.class.getClassLoader(), "com.tormeria.WakeManager"), "watchers").clear();
    }

    /**
     * Android runs the wake-up that the SDK scheduled under this name when it falls due: WorkManager
     * hands the enqueued work's input to its worker. WorkManager keeps its own clock, which a test
     * does not move, so the due run is played here, with the scheduled work as it stands.
     */
    protected static boolean runScheduledWork(String name) throws Exception {
        List<WorkSpec> scheduled = scheduledWork(name);
        for (WorkSpec work : scheduled) {
            ((Worker) WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(app(), work.workerClassName,
                    new WorkerParameters(UUID.fromString(work.id), work.input, Collections.emptyList(),
                            new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null, null))).doWork();
        }
        return !scheduled.isEmpty();
    }

    /** The work that WorkManager holds enqueued under this name. */
    protected static List<WorkSpec> scheduledWork(String name) throws Exception {
        WorkDatabase database = WorkManagerImpl.getInstance(app()).getWorkDatabase();
        // Room refuses queries on the main thread, which is the test's
        return Executors.newSingleThreadExecutor().submit(() -> {
            List<WorkSpec> works = new ArrayList<>();
            for (WorkSpec.IdAndState work : database.workSpecDao().getWorkSpecIdAndStatesForName(name)) {
                if (work.state == WorkInfo.State.ENQUEUED) works.add(database.workSpecDao().getWorkSpec(work.id));
            }
            return works;
        }).get();
    }

    /** A GPS fix at this latitude (longitude 106.8) and speed, as the phone's GPS gives it (Android's part, played here). */
    protected static void gpsFix(double latitude, float speed) {
        LocationManager locations = app().getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(106.8);
        fix.setSpeed(speed);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).simulateLocation(fix);
    }

    /** A condition that await checks; it may throw, as the facade's calls do. */
    protected interface Check {
        boolean holds() throws Exception;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, starting FloService when the SDK asks
     * Android for it. Fails after 20 seconds.
     */
    protected static void await(Check condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached within 20 s");
            Intent started = Shadows.shadowOf(app()).getNextStartedService();
            if (started != null && started.getComponent() != null
                    && FloService.class.getName().equals(started.getComponent().getClassName())) {
                service = Robolectric.buildService(FloService.class, started).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static final FloResultListener FAILING = new FloResultListener() {
        @Override public void onSuccess() { }
        @Override public void onFailure(FloException e) { throw new AssertionError(e); }
    };

    /** The SDK started for the stand-in's key. */
    protected static void startSdk() throws Exception {
        FloSdkApi.startup(API_KEY, app(), FAILING);
        await(FloSdkApi::isServiceReady);
    }

    /** The SDK started for the stand-in's key and signed in as its account. */
    protected static void startAndLogIn() throws Exception {
        startSdk();
        FloUserApi.login(USER, PASSWORD, FAILING);
        await(FloUserApi::isLoggedIn);
    }
}
