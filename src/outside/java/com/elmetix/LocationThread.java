/*
 * Runs a thread with its own Looper. After an optional delay, it subscribes a location listener
 * through GpsLocationManager and registers for cell-location updates, then loops. When a nonzero
 * duration is given, a KillThread waits that long, clears running, unsubscribes both listeners and
 * quits the Looper, which ends run. The shared running flag lets the initial sleep stop early and
 * lets a late subscription callback drop the listener. A SecurityException on cell listening
 * reports true to the StateListener, and a timed-out kill reports false.
 */
package com.elmetix;

import android.location.LocationListener;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.core.BaseTrackingService;
import com.brivono.GpsLocationManager;
import com.symeria.DiagnosticLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationThread extends Thread {

    /**
     * The field is static, so the latest cell-listen outcome is shared by every LocationThread.
     */
    private static boolean cellLocationFailed;
    private String tag = "LocationSensorThread";

    private final LocationListener listener;
    private final BaseTrackingService requestConfig;
    private final int sleepMillis;
    private final int killTimeoutMillis;
    private final StateListener stateListener;
    private final GpsLocationManager locationRequester;
    private final int updateMode;

    private final TelephonyManager telephonyManager;
    private final PhoneStateListener phoneStateListener;
    private Looper looper;
    private KillThread killThread = null;

    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * It starts true, and in this code only KillThread clears it.
     */
    private final AtomicBoolean running = new AtomicBoolean(true);

    public LocationThread(LocationListener listener, boolean highAccuracy, int initialDelayMillis, int durationMillis,
                          StateListener stateListener, TelephonyManager tm, PhoneStateListener psl, int updateMode, BaseTrackingService config) {
        this.listener = listener;
        this.sleepMillis = initialDelayMillis;
        this.killTimeoutMillis = durationMillis;
        this.stateListener = stateListener;
        this.telephonyManager = tm;
        this.phoneStateListener = psl;
        this.updateMode = updateMode;

        locationRequester = GpsLocationManager.getInstance();
        requestConfig = config;
        // killThread exists only for a nonzero duration. run checks the same killTimeoutMillis !=
        // 0 condition before using it, so the field is never dereferenced while null.
        if (durationMillis != 0) {
            killThread = new KillThread();
        }
    }

    @Override
    public void run() {

        DiagnosticLogger.info(tag, "Run for " + listener.getClass().getSimpleName());

        // request & prepare Looper
        DiagnosticLogger.info(tag, "Prepare");
        // Gives this thread a message queue, which Looper.loop below requires.
        Looper.prepare();

        // sleep
        if (sleepMillis != 0) {
            DiagnosticLogger.info(tag, "Sleep(" + sleepMillis + ")");
            long started = SystemClock.elapsedRealtime();
            long elapsed = 0;
            // Polls every millisecond and checks running on each pass. Interrupts are swallowed,
            // so an interrupt does not shorten the delay. For example, with a 500 ms delay the
            // loop exits on the first pass where at least 500 ms have elapsed.
            while (elapsed < sleepMillis) {
                elapsed = SystemClock.elapsedRealtime() - started;
                if (!running.get()) {
                    DiagnosticLogger.info(tag, "Location Thread aborted");
                    return;
                }
                try {
                    sleep(1);
                } catch (InterruptedException ignored) {
                }
            }
            DiagnosticLogger.info(tag, "Sleep done");
        }

        // location requestConfig
        DiagnosticLogger.info(tag, "Request Location Updates");
        if (updateMode == 1) {
            DiagnosticLogger.debug(tag,"requestLocationUpdates");
            // The subscription callback removes the listener if running is already false, which
            // covers a subscribe that completes after the kill.
            locationRequester.subscribe(listener, requestConfig, new Runnable() {
                @Override
                public void run() {
                    if (!running.get()) locationRequester.removeListener(listener);
                }
            });
        }

        // cell location requestConfig
        if (phoneStateListener != null && telephonyManager != null) {
            DiagnosticLogger.debug(tag, "request Cell Updates");
            // Clears any earlier registration of this listener before asking for cell-location
            // updates, so the same listener is not registered twice.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            try {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
                cellLocationFailed = false;
            } catch (SecurityException se) {
                DiagnosticLogger.error(tag, "Could not listen for cell location - SecurityException!");
                cellLocationFailed = true;
                if (stateListener != null) stateListener.onStateChanged(true);
            }
        }

        // start kill
        DiagnosticLogger.info(tag, "Updates requested");
        DiagnosticLogger.info(tag, "Wait for update...");
        // The looper must be stored before the kill thread starts, because KillThread calls
        // looper.quit on this field.
        looper = Looper.myLooper();
        if (killTimeoutMillis != 0) killThread.start();

        // loop to listen
        DiagnosticLogger.info(tag, "Loop");
        started.set(true);
        // This blocks until the looper is quit. KillThread does that on timeout, and with a zero
        // duration nothing in this class quits it.
        Looper.loop();

        // cleanup
        if (killTimeoutMillis != 0) {
            DiagnosticLogger.info(tag, "Stopping Kill Thread");
            killThread.quit();
        }
    }

    private void resetCellFallback() {
        // call the state listener to disable cell location fallback
        if (stateListener != null) stateListener.onStateChanged(false);
    }

    private class KillThread extends Thread {

        /**
         * quit clears this flag, which makes the wait loop below return without killing anything.
         */
        private AtomicBoolean alive = new AtomicBoolean(true);

        public void quit() {
            DiagnosticLogger.info(tag, "KillThread.quit()");
            alive.set(false);
        }

        @Override
        public void run() {

            DiagnosticLogger.info(tag, "Start Kill Thread (" + killTimeoutMillis + ")");
            long started = SystemClock.elapsedRealtime();
            long elapsed = 0;
            // On expiry it removes the listeners, quits the looper and resets cell fallback.
            while (elapsed < killTimeoutMillis) {
                if (!alive.get()) {
                    DiagnosticLogger.info(tag, "Kill Thread aborted");
                    return;
                }
                elapsed = SystemClock.elapsedRealtime() - started;
                try {
                    sleep(1);
                } catch (InterruptedException ignored) {
                }
            }
            // request location updates timed out!

            DiagnosticLogger.info(tag, "Kill Initiated");
            // running is cleared first, so a subscription callback that arrives later removes the
            // listener itself.
            running.set(false);
            if (updateMode == 1) locationRequester.removeListener(listener);
            if (phoneStateListener != null && telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            // Quitting ends Looper.loop in run, which then falls through to its cleanup.
            looper.quit();

            // reset cell fallback
            resetCellFallback();
        }
    }
}
