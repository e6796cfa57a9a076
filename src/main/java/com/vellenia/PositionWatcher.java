/*
 * Watches while no journey is running and decides when to move on to speed watching. start closes
 * the upload session's current event. wantsSensor turns each sensor on from its own core feature
 * flag. onEvent sends cell, geofence, Bluetooth, significant-motion and activity-recognition
 * triggers to maybeStartWatchSpeed. That method returns WATCH_SPEED only when the battery governor
 * allows journey logging, any available smart tag service is running, and settings report syncing.
 * Otherwise it returns null.
 */
package com.vellenia;

import com.valtelor.governor.LogCategory;
import com.valtelor.governor.SuppressionResult;
import com.core.BaseTrackingService;
import com.quarono.SmartTagService;
import com.velrovik.DsdEvent;
import com.velrovik.DsdManager;
import com.velrovik.Logger;
import com.symeria.DiagnosticLogger;
import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;
import com.alvivel.ActivityClassifier;
import com.calnetia.SensorType;
import com.event.LoggingEvent;
import com.zalneren.UploadSession;

public class PositionWatcher extends LocationWatcher {

    @Override
    public boolean wantsSensor(SensorType sensor, BaseTrackingService context) {
        // A missing core turns off every sensor instead of throwing.
        if (context == null || context.getCore() == null) {
            DiagnosticLogger.verbose(logTag, "Core null inside sensor check (normal during logout, abnormal otherwise)");
            return false;
        } else {
            // Each sensor is paired with one flag. Any sensor not listed, such as active GPS, is
            // never wanted.
            return (
                    sensor == SensorType.CELL_TOWER && context.getCore().isBespokeDetectionEnabled()
                            || sensor == SensorType.GEOFENCE && context.getCore().isGeofencedPosition()
                            || sensor == SensorType.GMS && context.getCore().isGmsDetectionEnabled()
                            || sensor == SensorType.CONNECTIVITY && context.getCore().isConnectivityDetectionEnabled()
                            || sensor == SensorType.SIGNIFICANT_MOTION && context.getCore().isTestMode()
            );
        }
    }

    @Override
    public void start(DsdManager scheduler, BaseTrackingService context, UploadSession journeyControl, long startTime) {
        super.start(scheduler, context, journeyControl, startTime);
        logTag = "DSDPositionWatcher";
        // Must follow super.start, because journeyControl is assigned there.
        this.journeyControl.finishEvent(TriggerMode.AUTO, ConnectionEvent.PHONE);
    }

    @Override
    public LoggingEvent onEvent(DsdEvent event, Object data) {
        switch (event) {
            case EVENT_CELL_CHANGED:
                // Expects a Boolean payload. A null payload would throw when unboxed.
                Boolean cellStationary = (Boolean) data;
                // When the cell reports stationary, control falls through with no break into the
                // shared escalation path below.
                if (!cellStationary) return null;
            case EVENT_GEOFENCE_ESCAPED:
            case EVENT_BT_DEVICE_CONNECTED:
            case EVENT_SIGNIFICANT_MOTION:
                // Significant motion escalates only in test mode, the same flag that enables the
                // sensor.
                if (event == DsdEvent.EVENT_SIGNIFICANT_MOTION) {
                    if (!core.getCore().isTestMode()) {
                        return null;
                    }
                }
                if (event == DsdEvent.EVENT_BT_DEVICE_CONNECTED) {
                    Logger.verbose(logTag, "AC-86 activating due to bluetooth connection");
                }
                return maybeStartWatchSpeed();
            case EVENT_GMS_CONFIDENCE_CHANGED:
                ActivityClassifier ac = (ActivityClassifier) data;
                boolean inMotion = ac.inMotion;
                // A confirmed still state cancels the motion signal only while the wifi
                // suppression manager reports it is throttled.
                if (ac.stillConfirmed && isNetworkTrackingAllowed()) inMotion = false;
                // Called for every activity event, whether or not escalation follows.
                ac.reportStillSuppressed();
                if (inMotion) return maybeStartWatchSpeed();
                return null;
            default:
                return null;
        }
    }

    /**
     * The null checks come first because governorAllows and smartTagAllowsStart dereference the
     * core. A missing core is logged as a governor denial.
     */
    private LoggingEvent maybeStartWatchSpeed() {
        if (core != null && core.getCore() != null && governorAllows()) {
            if (smartTagAllowsStart()) {
                if (core.getSettings() != null && core.getSettings().isSyncing()) {
                    Logger.verbose(logTag, "AC-108 Autostart is enabled, activating WATCH_SPEED");
                    return LoggingEvent.WATCH_SPEED;
                }
                Logger.verbose(logTag, "AC-108 Autostart not enabled or not instantiated, not activating WATCH_SPEED.");
                return null;
            }
            Logger.verbose(logTag, "Smart tag absence denied auto start activation.");
            return null;
        }
        Logger.verbose(logTag, "Governor denied auto start activation");
        return null;
    }

    private boolean smartTagAllowsStart() {
        // Start is allowed without smart tag hardware, or when the provider is missing or
        // unavailable. Only an available provider that is not running blocks it.
        if (this.core.getCore().hasSmartTagHardware()) {
            SmartTagService st = this.core.getCore().getSmartTagProvider();
            if (st != null && st.isAvailable()) {
                return st.isRunning();
            }
        }
        return true;
    }

    private boolean governorAllows() {
        // Asks the battery policy about the journey-logging category and logs the result before
        // returning whether it was allowed.
        SuppressionResult result = this.core.getCore().getBatteryPolicy().allowRequest(LogCategory.JOURNEYLOGGING);
        Logger.verbose(logTag, "Governor response:" + result);
        return result.getAllowed();
    }

    private boolean isNetworkTrackingAllowed() {
        if (this.core.getCore() != null) {
            return this.core.getCore().getWifiSuppressionManager().isThrottled();
        }
        // Reports false when the core is missing.
        return false;
    }

}
