package com.drarorio.testing;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.exceptions.FloException;
import com.drarorio.sdk.interfaces.FloSdkApi;
import com.drarorio.sdk.interfaces.FloUserApi;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * SDK tests that start the SDK as a host app does (FloSdkApi.startup with the stored key, then the
 * log-in), with Android's part played here: the service that startup asks for is created and
 * started, and the main looper runs.
 */
public abstract class SdkHostTestBase extends SdkServerTestBase {

    /** The SDK's permissions, as a user who allowed them, and the channel of its notification, as the host app makes it. */
    @Before
    public void grantSdkPermissions() {
        Shadows.shadowOf(app()).grantPermissions(FloSdkApi.getRequiredPermissions(true));
        app().getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                FloService.getNotificationChannelId(app()), "Trips", NotificationManager.IMPORTANCE_LOW));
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
            if (started != null && FloService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(FloService.class, started).create().startCommand(0, 1);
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
