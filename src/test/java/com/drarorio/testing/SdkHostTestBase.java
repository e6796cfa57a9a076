package com.drarorio.testing;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.exceptions.FloException;
import com.drarorio.sdk.interfaces.FloSdkApi;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.calrerel.LoggerRegistry;
import com.sdk.settings.SdkPreferences;
import com.symeria.DiagnosticLogger;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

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

    /** The SDK's service that await started, stopped after each test as Android stops it with the app. */
    private static ServiceController<FloService> service;

    @After
    public void stopSdk() {
        if (service != null) {
            service.destroy();
            service = null;
        }
        // the process ends with the test: the diagnostic log's writer and level as a new process has them
        ReflectionHelpers.setStaticField(DiagnosticLogger.class, "logger", null);
        ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(DiagnosticLogger.class, "started").set(false);
        ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(DiagnosticLogger.class, "startInProgress").set(false);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(LoggerRegistry.class, "loggers").clear();
        ReflectionHelpers.setStaticField(LoggerRegistry.class, "globalMaxFileAge", -1L);
        ReflectionHelpers.setStaticField(DiagnosticLogger.class, "pendingLogId", -1L);
        DiagnosticLogger.setMinLevel(Integer.MAX_VALUE);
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
