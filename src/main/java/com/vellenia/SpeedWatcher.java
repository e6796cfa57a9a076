/*
 * Watches GPS speed after a possible start to confirm or reject a journey. start resets the motion
 * times, builds a rolling speed average and resumes the upload session event. It then posts a
 * timeout, and onEvent posts the timeout again after every event, so timeouts keep arriving. A
 * high enough average over a long enough span begins the journey event. A low average after enough
 * samples, too long without motion, or a governor denial returns LOGGING_STOPPED. Each timing
 * value has a cell-tower and an activity-recognition variant, chosen from the core's detection
 * setting.
 */
package com.vellenia;

import android.location.Location;

import com.valtelor.governor.LogCategory;
import com.elvenia.TowerCache;
import com.common.SharedConfig;
import com.core.BaseTrackingService;
import com.velrovik.DsdEvent;
import com.velrovik.DsdManager;
import com.velrovik.Logger;
import com.velrovik.RollingAverage;
import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;
import com.calnetia.SensorType;
import com.event.LoggingEvent;
import com.zalneren.UploadSession;
import com.zennora.WifiSuppressionManager;

public class SpeedWatcher extends LocationWatcher {
    private RollingAverage speedAverager;
    /**
     * Minimum number of samples before a low average is allowed to abandon the start.
     */
    private final int minSpeedSamples = SharedConfig.sampleThreshold;
    private long lastMotionTime = 0;
    private long lastLocationTime = 0;

    /**
     * Each constant holds a cell-tower value and an activity-recognition value. getTimingConstant
     * picks one of them.
     */
    private enum TimingConstant {
        TIME_TRACK(SharedConfig.sessionTimeout, SharedConfig.sessionLength),
        MUTATION_GRACE_PERIOD(SharedConfig.connectTimeout, SharedConfig.requestTimeout),
        LOCATION_UPDATE_THRESHOLD(SharedConfig.idleTimeout, SharedConfig.minIdleWindow),
        TIME_OUT_INTERVAL(SharedConfig.retryTimeout, SharedConfig.uploadTimeout);

        public final long cellTowerConstant;
        public final long gmsConstant;

        TimingConstant(long cellTowerConstant, long gmsConstant) {
            this.cellTowerConstant = cellTowerConstant;
            this.gmsConstant = gmsConstant;
        }
    }

    private enum AutostartStrategy {
        GMS_ACTIVITYRECOGNITION,
        CELLTOWERS
    }

    private AutostartStrategy getAutostartStrategy() {
        try {
            // Any failure here, such as a missing core, falls back to the cell-tower strategy.
            if(core.getCore().isGmsDetectionEnabled()) return AutostartStrategy.GMS_ACTIVITYRECOGNITION;
        } catch (Exception x) {
            Logger.verboseWithThrowable(logTag, "Error getting autostart strategy", x);
        }
        return AutostartStrategy.CELLTOWERS;
    }

    private long getTimingConstant(TimingConstant tc) {
        // The strategy is checked again on every call, not fixed at start.
        if(getAutostartStrategy() == AutostartStrategy.GMS_ACTIVITYRECOGNITION) {
            return tc.gmsConstant;
        } else {
            return tc.cellTowerConstant;
        }
    }

    @Override
    public boolean wantsSensor(SensorType sensor, BaseTrackingService context) {
        return sensor == SensorType.ACTIVE_GPS;
    }

    @Override
    public void start(DsdManager scheduler, BaseTrackingService context, UploadSession journeyControl, long startTime) {
        super.start(scheduler, context, journeyControl, startTime);
        logTag = "DSDSpeedWatcher";

        speedAverager = new RollingAverage(getTimingConstant(TimingConstant.TIME_TRACK));

        // Zero means no motion yet. checkTimeout then measures idleness from the start time plus
        // the grace period.
        this.lastMotionTime = 0;
        this.lastLocationTime = 0;

        this.journeyControl.resumeEvent(TriggerMode.AUTO, ConnectionEvent.PHONE);
        // Starts the timeout chain that onEvent keeps going.
        scheduler.postTimeout(getTimingConstant(TimingConstant.TIME_OUT_INTERVAL));
    }

    private boolean checkLoggingPermission() {
        try {
            return core.getCore().getBatteryPolicy().allowRequest(LogCategory.JOURNEYLOGGING).getAllowed();
        } catch (Exception ex) {
            Logger.errorWithThrowable(logTag, "error checking permission", ex);
            return false;
        }
    }

    @Override
    public LoggingEvent onEvent(DsdEvent event, Object data) {
        LoggingEvent ret = null;
        switch (event) {
            case EVENT_GPS_CHANGED:
                ret = processLocation((Location) data);
                break;
            case EVENT_TIMEOUT:
                ret = checkTimeout((Long) data);
                break;
            default:
                Logger.debug(logTag, "Not handling event: " + event);
        }
        // Posted after handled and unhandled events alike, so the next timeout always comes.
        scheduler.postTimeout(getTimingConstant(TimingConstant.TIME_OUT_INTERVAL));
        return ret;
    }

    @Override
    protected LoggingEvent onLocationUpdate(long timestamp, Location location, double distanceMiles, int distanceMeters, double speedMph) {
        Logger.verbose(logTag, "onLocationChanged " + Thread.currentThread().getName());

        this.lastLocationTime = timestamp;
        // Any speed of 1 mph or more counts as motion and resets the idle benchmark.
        if (speedMph >= 1.0) {
            this.lastMotionTime = timestamp;
        }
        // A null average means the averager cannot judge yet, and no decision is made.
        Double average = speedAverager.add(timestamp, speedMph);
        long oldest = speedAverager.getOldestTimestamp();
        // The samples must span at least shortRetryDelay. For example, with the oldest sample at
        // 1000 the check starts at 1000 + shortRetryDelay.
        if (average != null && timestamp - oldest >= SharedConfig.shortRetryDelay) {
            // For example, speeds 6, 8 and 9 average 7.67, which begins the journey event. This
            // branch still returns null, so no state change is reported here.
            if (average > 7.0) {
                Logger.debug(logTag, "Average high enough, starting journeylogging");
                if (core != null && core.getSettings() != null && core.getSettings().isSyncing()) {
                    try {
                        TowerCache.whitelistAll(core.getCore());
                    } catch (Exception ex) {
                        // Whitelisting failures are only logged and do not block beginEvent.
                        Logger.verbose(logTag, "Failed to whitelist: " + ex);
                    }
                    journeyControl.beginEvent(TriggerMode.AUTO, ConnectionEvent.PHONE);
                }
            } else if (speedAverager.size() >= minSpeedSamples) {
                // A low average, for example 5 mph with at least minSpeedSamples samples, abandons
                // the start. With fewer samples, watching goes on.
                Logger.verbose(logTag, "Collected " + speedAverager.size() + " speeds, only averaging: " + average + " - returning to watch position");
                return LoggingEvent.LOGGING_STOPPED;
            }
        }
        return null;
    }

    private LoggingEvent checkTimeout(long currentTime) {
        long threshold = getTimingConstant(TimingConstant.LOCATION_UPDATE_THRESHOLD);
        // For example, with startTime S, grace period G and no motion, it stops once currentTime
        // reaches S + G + threshold. After the first motion, lastMotionTime + threshold is used
        // instead.
        long benchMarkTime = lastMotionTime != 0 ? lastMotionTime : (startTime + getTimingConstant(TimingConstant.MUTATION_GRACE_PERIOD));
        boolean allowed = checkLoggingPermission();
        Logger.verbose(logTag, "AC-108 Timeout handler -- last location: " + lastLocationTime + " last motion: " + lastMotionTime + " benchMarkTime: " + benchMarkTime + " threshold: " + threshold + " currentTime " + currentTime + " logging permission allowed: " + allowed);
        // A governor denial stops at once, whatever the idle time.
        if ((currentTime - benchMarkTime) >= threshold || !allowed) {
            if (!allowed) {
                Logger.info(logTag, "Permission expired, returning to watch_position");
            } else {
                Logger.info(logTag, "Idle for too long, returning to watch_position");
            }
            // Without a core, blacklisting is skipped but the watcher still stops.
            if (core != null) {
                Logger.verbose(logTag, "Blacklisting towers and wifi suppression if needed");
                TowerCache.applyBlacklist(core.getCore());
                try {
                    WifiSuppressionManager wmgr = this.core.getCore().getWifiSuppressionManager();
                    wmgr.blacklistAp(wmgr.getSuppressionState(), this.core.getCore());
                } catch (Exception x) {
                    // A wifi suppression failure is logged and does not prevent the stop.
                    Logger.verboseWithThrowable(logTag, "Failed to signal false start to wifi suppression", x);
                }
            }
            return LoggingEvent.LOGGING_STOPPED;
        }
        return null;
    }
}
