package com.drarorio.sdk.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.exceptions.FloException;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.testing.SdkHostTestBase;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's start as a host app makes it (jobs 1 and 2), and the foreground it shares with the host during a trip (job 28). */
public class SdkStartupTest extends SdkHostTestBase {

    /** What a listener was told: "ok" or the failure. */
    private static FloResultListener into(AtomicReference<Object> told) {
        return new FloResultListener() {
            @Override public void onSuccess() { told.set("ok"); }
            @Override public void onFailure(FloException e) { told.set(e); }
        };
    }

    /** Job 1: the stored key's URL found, FloService started and ready, the listener told; an empty key and a key with no URL refused. */
    @Test
    public void startupStartsTheServiceForTheStoredKeyAndRefusesOthers() throws Exception {
        try {
            FloSdkApi.startup("", app(), into(new AtomicReference<>()));
            fail("started with an empty key");
        } catch (FloInvalidParameterException expected) {
        }
        AtomicReference<Object> unknown = new AtomicReference<>();
        FloSdkApi.startup("key-without-url", app(), into(unknown));
        await(() -> unknown.get() != null);
        assertEquals(FloErrorCode.API_KEY_RESOLUTION_FAILURE, ((FloException) unknown.get()).getError());
        assertFalse(FloSdkApi.isServiceReady());

        AtomicReference<Object> told = new AtomicReference<>();
        FloSdkApi.startup(API_KEY, app(), into(told));
        await(() -> told.get() != null);

        assertEquals("ok", told.get());
        assertTrue(FloSdkApi.isServiceReady());
        assertTrue(FloService.getInstance().isReady());
    }

    /** Job 2: the permissions the SDK asks for, checked with and without the background ones; the battery-optimisation exemption. */
    @Test
    public void thePermissionAndBatteryChecksFollowWhatTheUserAllowed() {
        List<String> foreground = Arrays.asList(FloSdkApi.getRequiredPermissions(false));
        List<String> all = Arrays.asList(FloSdkApi.getRequiredPermissions(true));
        assertTrue(foreground.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(foreground.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        assertTrue(all.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION));

        Shadows.shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertTrue(FloSdkApi.checkPermissions(app(), false));
        assertFalse(FloSdkApi.checkPermissions(app(), true));

        PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        assertFalse(FloSdkApi.isIgnoringBatteryOptimisations(app()));
        Shadows.shadowOf(power).setIgnoringBatteryOptimizations(app().getPackageName(), true);
        assertTrue(FloSdkApi.isIgnoringBatteryOptimisations(app()));
    }

    /** A host app's own service, which shares the SDK's notification to stay in the foreground. */
    public static class HostService extends Service {
        @Override public IBinder onBind(Intent intent) { return null; }
    }

    /**
     * Job 28: a host service shares the SDK's foreground notification while a trip is recorded, and
     * leaves the foreground again; with no trip, and so no notification to share, it is refused.
     */
    @Test
    public void aHostServiceSharesTheForegroundNotificationDuringATrip() throws Exception {
        startAndLogIn();
        HostService host = Robolectric.buildService(HostService.class).create().get();
        AtomicReference<Object> told = new AtomicReference<>();
        try {
            FloSdkApi.startSharedForeground(host, into(told));
            fail("shared a notification that is not there");
        } catch (FloInvalidStateException e) {
            assertEquals(FloErrorCode.FOREGROUND_NOTIFICATION_NOT_PRESENT, e.getError());
        }

        await(() -> !FloUserApi.listAllVehicles().isEmpty());
        FloTelematicsApi.startTelematics(account.vehicleId);
        FloJourneyLoggingApi.startLogging();
        // shown by Android, then kept for sharing, on the SDK's thread: the share reads the kept one
        await(() -> Shadows.shadowOf(FloService.getInstance()).getLastForegroundNotification() != null
                && Shadows.shadowOf(FloService.getInstance()).getLastForegroundNotification()
                == ReflectionHelpers.getField(FloService.getInstance(), "foregroundNotification"));

        FloSdkApi.startSharedForeground(host, into(told));
        assertEquals(5081, Shadows.shadowOf(host).getLastForegroundNotificationId());
        assertSame(Shadows.shadowOf(FloService.getInstance()).getLastForegroundNotification(),
                Shadows.shadowOf(host).getLastForegroundNotification());
        FloSdkApi.stopSharedForeground(host);
        assertTrue(Shadows.shadowOf(host).isForegroundStopped());
    }
}
