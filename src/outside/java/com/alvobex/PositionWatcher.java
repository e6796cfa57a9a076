/*
 * Watches for signs that a position-watching phase should move on to speed watching: location
 * updates, cell tower switches, Bluetooth connections, geofence exits and activity reports. Each
 * trigger asks the battery policy through activateWatchSpeed; when refused, every trigger except
 * Bluetooth restarts position tracking through startTracking, while Bluetooth only logs.
 * onDetectionStarted sets up connectivity events and a wakeup alarm when bespoke detection is
 * enabled, and activity recognition when GMS detection is enabled; cancelThread undoes the same
 * two branches. onRequestKilled can defer a restart to the next onWake through restartPending.
 */
package com.alvobex;

import com.activity.ActivityDetector;
import com.activity.ActivityListener;
import com.activity.ActivityType;
import com.valtelor.governor.LogCategory;
import com.valtelor.governor.SuppressionResult;
import com.common.AndroidUtils;
import com.common.SharedConfig;
import com.di2.CoreDiKt;
import com.velrovik.DsdEvent;
import com.torvobex.GeofenceListener;
import com.torvobex.LocationTracker;
import com.symeria.DiagnosticLogger;
import com.alvivel.ActivityClassifier;
import com.event.LoggingEvent;
import com.tormeria.BluetoothConnectionListener;
import com.tormeria.ConnectivityReceiver;
import com.tormeria.WakeScheduler;
import com.tormeria.WakeWatcher;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PositionWatcher extends CellTowerWatcher implements BluetoothConnectionListener, WakeWatcher, ActivityListener, GeofenceListener {
    @Inject
    protected WakeScheduler wakeupScheduler;

    private LocationTracker delegate;
    /**
     * Cleared after a location update and when a request is killed; while it is set, getPriority
     * returns 0 instead of 60000. It is volatile because onRequestKilled writes it from a runnable
     * posted to the main thread.
     */
    private volatile boolean updating;
    /**
     * Set by onRequestKilled when a restart must wait; onWake consumes it and restarts detection
     * once.
     */
    private boolean restartPending;

    private ActivityDetector activityRecognizer;
    private volatile boolean registered;
    /**
     * Once autoStartWatchSpeed sets this, isWatchingPosition reports false; nothing in this class
     * clears it.
     */
    private volatile boolean autostarted;

    /**
     * Unregister from connectivity events
     */
    private void unregisterConnectivity() {
        try {
            DiagnosticLogger.verbose(this.tag, "Unregistering for connectivity updates");
            ConnectivityReceiver.unregister(context);
        }
        catch (Exception e) {
            DiagnosticLogger.verbose(this.tag, "Unregister connectivity updates failed", e);
        }
    }

    /**
     * Tears down what prepareGms set up: it unregisters connectivity only under the same
     * isGmsConnectivityAllowed condition, then stops the activity recognizer. Any exception is
     * logged and ignored.
     */
    private void unregisterActivityRecognition() {
        try {
            if (context != null && context.getCore() != null && context.getCore().isGmsConnectivityAllowed()) {
                unregisterConnectivity();
            }

            DiagnosticLogger.verbose(this.tag, "Unregistering for Activity recognition - ActivityRecognition");
            if (activityRecognizer != null && context != null) {
                activityRecognizer.stop(context);
            }
        }
        catch (Exception e) {
            DiagnosticLogger.error(this.tag, "Error unregistering for activity detection - ActivityRecognition", e);
        }
    }

    /**
     * Reads the bespoke detection flag; a null context or core raises an exception here, which
     * counts as disabled.
     */
    private boolean isLocationEnabled() {
        try {
            return context.getCore().isBespokeDetectionEnabled();
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the GMS detection flag, with the same rule that any exception counts as disabled.
     */
    private boolean isConnectivityEnabled() {
        try {
            return context.getCore().isGmsDetectionEnabled();
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks the battery policy whether JOURNEYLOGGING is allowed; unlike the flag checks there is
     * no try block, so a null core throws to the caller.
     */
    private boolean isGovernorAllowed() {
        SuppressionResult s = context.getCore().getBatteryPolicy().evaluate(LogCategory.JOURNEYLOGGING);
        DiagnosticLogger.verbose(this.tag, "Governor response:" + s);
        return s.getAllowed();
    }

    /**
     * A null core counts as not still.
     */
    private boolean isStillDetected() {
        // If still detected, then do not start position thread
        if (context.getCore() != null) {
            return context.getCore().getWifiSuppressionManager().isStillDetectionActive();
        }

        return false;
    }

    /**
     * Registers for connectivity events and a wakeup alarm; resetState removes the alarm with the
     * same getWakeupTag value, so both must use the same tag.
     */
    private void prepareBespoke() {
        DiagnosticLogger.verbose(this.tag, "prep bespoke");
        registerConnectivity();
        // Sanity check
        if (context.getCore() != null) {
            wakeupScheduler.register(context, this, SharedConfig.getWakeupInterval(), getWakeupTag());
        }
    }

    private void registerConnectivity() {
        try {
            DiagnosticLogger.verbose(this.tag, "Setting up Connectivity based detection");
            ConnectivityReceiver.register(context, this);
        }
        catch (Exception e) {
            DiagnosticLogger.verbose(this.tag, "Register connectivity updates failed", e);
        }
    }

    /**
     * Connectivity is registered only when GMS connectivity is allowed. A fresh ActivityDetector
     * is taken from the DI container on each call and started with this as listener, which drives
     * the onActivityDetected callbacks.
     */
    private void prepareGms() {
        DiagnosticLogger.verbose(this.tag, "prep gms");
        try {
            if (context != null && context.getCore() != null && context.getCore().isGmsConnectivityAllowed()) {
                registerConnectivity();
            }
        }
        catch (Exception e) {
            DiagnosticLogger.verbose(this.tag, "Set up connectivity detection failed", e);
        }
        // Setup the activity detection
        activityRecognizer = CoreDiKt.getInstance(ActivityDetector.class);

        if (activityRecognizer != null) {
            activityRecognizer.start(context, this);
        }
    }

    /**
     * Stops detection and ignores the fix unless the logging state is still WATCH_POSITION.
     * Otherwise detection stops and mphSpeed picks the branch: e.g. 3 mph exceeds 2 and tries
     * watch speed with EVENT_GPS_CHANGED, restarting tracking if the policy refuses, while exactly
     * 2 mph restarts tracking at once.
     */
    @Override
    public void onLocationUpdate(long duration, double distance, double timeSpeed, float accuracy, double mpsSpeed, int bearing, double mphSpeed) {
        if (context != null && context.getCore() != null) {
            if (!context.getCore().getLoggingState().getCurrentState().equals(LoggingEvent.WATCH_POSITION)) {
                DiagnosticLogger.info(this.tag, "Stopping Location Updates because internal state is:" + context.getCore().getLoggingState().getCurrentState().toString());
                stopDetection();
                return;
            }

            stopDetection();

            // mpsSpeed times the 3,600,000 milliseconds in an hour, divided by duration; e.g. 5
            // and 1000 give 18000. computedSpeed only feeds the verbose log, and a zero duration
            // gives an infinite or NaN double rather than an exception.
            double speed = (mpsSpeed * TimeUnit.HOURS.toMillis(1L)) / duration;
            double computedSpeed = speed - lastResultTime;

            if (DiagnosticLogger.isLoggable(8)) {
                DiagnosticLogger.verbose(this.tag, "computed Speed: " + computedSpeed);
            }

            updating = false;

            if (mphSpeed > 2) {
                DiagnosticLogger.info(this.tag, "Activating because mphSpeed > 2");
                activateWatchSpeed(DsdEvent.EVENT_GPS_CHANGED, new Runnable() {

                    @Override
                    public void run() {
                        DiagnosticLogger.info(tag, "activate watch speed failed so restart thread (watching position)");
                        startTracking(getWakeupId(), true);
                    }

                });
            }
            else {
                DiagnosticLogger.info(this.tag, "restart thread (watching position)");
                startTracking(getWakeupId(), true);
            }
        }
        else {
            DiagnosticLogger.info(this.tag, "Stopping Location Updates because service or core is null");
            stopDetection();
            return;
        }
    }

    /**
     * 0 while updating is set, otherwise 60000.
     */
    @Override
    protected int getPriority() {
        if (updating) {
            return 0;
        }

        return 60000;
    }

    @Override
    protected int getInterval() {
        return 300000;
    }

    @Override
    public boolean shouldKeepListening() {
        return false;
    }

    @Override
    public void unregisterListeners() {

    }

    /**
     * Undoes onDetectionStarted along the same flag checks: resetState for bespoke detection,
     * unregisterActivityRecognition for GMS detection. The flags are read again here, so their
     * current values decide what gets torn down.
     */
    @Override void cancelThread() {
        if (delegate != null) {
            delegate.stop();
        }

        if (isLocationEnabled()) {
            resetState();
        }

        if (isConnectivityEnabled()) {
            unregisterActivityRecognition();
        }

    }

    /**
     * Stops detection, then any switch rate of at least 0.000001 per minute tries watch speed with
     * EVENT_CELL_CHANGED; a rate of 0 restarts tracking directly, as does a refusal from the
     * policy.
     */
    @Override
    public void onCellSwitch() {
        stopDetection();

        if (switchesPerMinute >= 0.000001D) {
            DiagnosticLogger.verbose(this.tag, "DL-917 Activating due to cell tower switches");
            activateWatchSpeed(DsdEvent.EVENT_CELL_CHANGED, new Runnable() {

                @Override
                public void run() {
                    DiagnosticLogger.info(tag, "watch speed activate failed so (watching position)");
                    startTracking(getWakeupId(), true);
                }

            });
        }
        else {
            DiagnosticLogger.info(PositionWatcher.this.tag, "restart thread (watching position)");
            startTracking(getWakeupId(), true);
        }
    }


    /**
     * Unlike the other triggers, detection is not stopped first and a refusal only logs, so
     * position tracking keeps running unchanged.
     */
    @Override
    public void onBluetoothConnected() {
        DiagnosticLogger.verbose(this.tag, "AC-86 activating due to bluetooth switches");
        activateWatchSpeed(DsdEvent.EVENT_BT_DEVICE_CONNECTED, new Runnable() {

            @Override
            public void run() {
                DiagnosticLogger.verbose(tag, "Overridden, NOT activating due to bluetooth switches");
            }

        });
    }

    /**
     * Acts only when settings exist and report autostart enabled; it then marks autostarted, which
     * turns isWatchingPosition false.
     */
    private void autoStartWatchSpeed(DsdEvent event) {
        // Only auto-start into WATCH_SPEED when the settings allow it
        if (context != null && context.getSettings() != null && context.getSettings().isAutostartEnabled()) {
            DiagnosticLogger.verbose(this.tag, "AC-108 Autostart is enabled, Attempting to activate WATCH_SPEED.");
            autostarted = true;
            LoggingEvent currentState = LoggingEvent.WATCH_POSITION;
            throw null;
        }
        else {
            DiagnosticLogger.verbose(this.tag, "AC-108 Autostart not enabled or not instantiated, not activating WATCH_SPEED.");
        }
    }

    /**
     * Asks the governor if we are in a state that allows us to autostart into WATCH_SPEED state.
     * If we are blocked, runs the reject task.
     */
    private void activateWatchSpeed(DsdEvent event, Runnable rejectTask) {
        if (isGovernorAllowed()) {
            autoStartWatchSpeed(event);
        }
        else {
            DiagnosticLogger.verbose(tag, "Governor denied auto start activation");
            rejectTask.run();
        }
    }



    /**
     * Undoes prepareBespoke: connectivity events and the wakeup alarm registered under the shared
     * tag.
     */
    @Override
    protected void resetState() {
        DiagnosticLogger.verbose(this.tag, "Unregistering for wakeup updates AC-86");
        unregisterConnectivity();
        wakeupScheduler.unregister(context, getWakeupTag());

    }

    private String getWakeupTag() {
        return "PositionWatcher";
    }

    /**
     * The id passed to every restart through startTracking or startDetection in this class.
     */
    private int getWakeupId() {
        return 0;
    }

    /**
     * True only while running, not autostarted, and with the logging state at WATCH_POSITION;
     * onRequestKilled uses it to decide whether a restart is wanted.
     */
    public boolean isWatchingPosition() {
        if (this.running.get()) {
            if (!autostarted) {
                if (context != null && context.getCore() != null && context.getCore().getLoggingState().getCurrentState() == LoggingEvent.WATCH_POSITION) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sets registered and runs each setup branch whose flag is on; when both flags are on,
     * registerConnectivity is called from each branch.
     */
    @Override
    public void onDetectionStarted() {
        registered = true;
        DiagnosticLogger.verbose(this.tag, "Registering for connectivity updates AC-86");
        if (isLocationEnabled()) {
            prepareBespoke();
        }
        if (isConnectivityEnabled()) {
            prepareGms();
        }
    }

    /**
     * Checks the current cell first, then performs at most one deferred restart, clearing
     * restartPending before restarting.
     */
    @Override
    public void onWake() {
        DiagnosticLogger.verbose(this.tag, "AlarmManager woke service up");

        super.checkCurrentCell();
        if (restartPending) {
            restartPending = false;
            this.startDetection(getWakeupId(), true);
        }

    }

    /**
     * Runs on the main thread: clears updating, then restarts detection only while watching
     * position, either now or, with delayRestart, on the next onWake through restartPending.
     */
    @Override
    public void onRequestKilled(final boolean delayRestart) {

        AndroidUtils.runOnMainThreadLegacy(context, new Runnable() {
            @Override
            public void run() {
                DiagnosticLogger.info(tag, "Request was killed");
                updating = false;

                if (isWatchingPosition()) {
                    if (delayRestart) {
                        DiagnosticLogger.error(tag, "Cannot listen for cell towers from PositionWatcher - Delaying location update thread restart until next wakeup");
                        restartPending = true;
                    }
                    else {
                        startDetection(getWakeupId(), true);
                    }
                }
                else {
                    DiagnosticLogger.warn(tag, "Refusing to re-request location services");
                }
            }
        });
    }

    /**
     * Only when isAutostartAllowed holds does it stop detection and try watch speed with
     * EVENT_GEOFENCE_ESCAPED, restarting tracking on refusal; otherwise tracking is left as is.
     */
    @Override
    public void onGeofenceExited(double radiusAtExit) {
        // Geofence exit while watching position
        if (isAutostartAllowed()) {
            stopDetection();
            activateWatchSpeed(DsdEvent.EVENT_GEOFENCE_ESCAPED, new Runnable() {
                @Override
                public void run() {
                    DiagnosticLogger.info(tag, "watch speed activate failed so (watching position)");
                    startTracking(getWakeupId(), true);
                }
            });
        }
        else {
            DiagnosticLogger.verbose(this.tag, "Watch position determined wifi suppression is in effect. Not starting.");
        }
    }

    /**
     * Builds an ActivityClassifier from the confidence map and acts only when it reports motion,
     * passing its stillConfirmed flag on before calling reportStillSuppressed.
     */
    @Override
    public void onActivityDetected(Map<ActivityType, Integer> detectedActivities) {
        ActivityClassifier classifier = new ActivityClassifier(detectedActivities);

        if (classifier.inMotion) {
            onActivityDetected(classifier.stillConfirmed);
            classifier.reportStillSuppressed();
        }
    }

    /**
     * Returns early when the caller reports still and still detection is active; otherwise it runs
     * the same autostart check and refusal restart as onGeofenceExited, using
     * EVENT_GMS_CONFIDENCE_CHANGED.
     */
    public void onActivityDetected(boolean stillDetected) {
        DiagnosticLogger.verbose(this.tag, "Watch_Position detected activity!");
        // See if we have a still confidence override
        if (stillDetected && isStillDetected()) {
            DiagnosticLogger.verbose(this.tag, "Watch position determined STILL detection is in effect. Not starting.");
            return;
        }

        if (isAutostartAllowed()) {
            stopDetection();
            activateWatchSpeed(DsdEvent.EVENT_GMS_CONFIDENCE_CHANGED, new Runnable() {
                @Override
                public void run() {
                    DiagnosticLogger.info(PositionWatcher.this.tag, "watch speed activate failed so (watching position)");
                    startTracking(getWakeupId(), true);
                }
            });
        }
        else {
            DiagnosticLogger.verbose(this.tag, "Watch position determined wifi suppression is in effect. Not starting.");
        }
    }

    /**
     * Only logs; detection state is left unchanged.
     */
    @Override
    public void onFailure(Exception e) {
        DiagnosticLogger.error(this.tag, "GMS detection failure", e);
    }

}
