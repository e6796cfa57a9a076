/*
 * Detects the end of a journey. GPS speeds go into one rolling average, and activity-recognition
 * and walking reports go into an in-vehicle average. A timeout every 10000 ms polls both. An
 * excessive speed or altitude adds a 30-minute battery pause and tries to stop. A governor denial
 * also tries to stop. Otherwise a state machine runs from IDLE through ACTIVE and the two
 * low-speed states to STOPPED, and a timeout that ends in STOPPED returns LOGGING_STOPPED. Any
 * stop attempt is held back while the keep-alive timer is running and has not timed out.
 */
package com.vellenia;

import android.location.Location;

import com.valtelor.governor.LogCategory;
import com.common.SharedConfig;
import com.core.BaseTrackingService;
import com.velrovik.DsdEvent;
import com.velrovik.DsdManager;
import com.velrovik.Logger;
import com.velrovik.RollingAverage;
import com.alvivel.ActivityClassifier;
import com.calnetia.SensorType;
import com.event.LoggingEvent;
import com.zalneren.UploadSession;
import com.drarorio.core.TelematicsCore;
import com.zenbevex.SimpleTimer;

import java.util.concurrent.TimeUnit;

public class StopWatcher extends LocationWatcher {
    /**
     * Length of the battery-policy pause added after an excessive speed or altitude.
     */
    private static final long pauseDurationMillis = TimeUnit.MINUTES.toMillis(30L);
    private RollingAverage speedAverager;
    private RollingAverage inVehicleAverager;
    private boolean highAltitude;
    /**
     * Time the current low-speed stretch began. It carries over when switching between the two
     * low-speed states.
     */
    private volatile long lowSpeedStartTime;
    /**
     * Null means no report has arrived yet, and poll then adds nothing for that signal.
     */
    private Boolean gmsInVehicle, walking;

    private SimpleTimer keepAliveTimer;

    /**
     * lastState is set only in tryStop, and records the state held just before STOPPED.
     */
    State state, lastState;

    enum State {
        IDLE,
        ACTIVE,
        LOW_SPEED,
        LOW_SPEED_AR,
        STOPPED
    }

    /**
     * The averagers are created only in start, so poll and onLocationUpdate need start to have
     * run.
     */
    public StopWatcher() {
        state = State.IDLE;
        lastState = state;
        keepAliveTimer = null;
        highAltitude = false;
        lowSpeedStartTime = 0;
        gmsInVehicle = null;
        walking = null;
    }

    @Override
    public boolean wantsSensor(SensorType sensor, BaseTrackingService context) {
        return sensor == SensorType.ACTIVE_GPS || sensor == SensorType.GMS;
    }

    private void poll(long timestamp) {
        // The latest activity reading is added again at every poll, so it is weighted per poll
        // rather than per report.
        if(gmsInVehicle != null) inVehicleAverager.add(timestamp, gmsInVehicle ? 1.0 : 0);
        // Walking adds an extra zero. For example, in-vehicle true plus walking adds 1 and 0,
        // giving 0.5, which is not above 0.5.
        if(walking != null && walking) inVehicleAverager.add(timestamp, 0);
        Double averageSpeed = speedAverager.average(timestamp);
        // A null average, from no samples in the window, counts as not high.
        boolean speedHigh = averageSpeed != null && averageSpeed > 5.0;
        Double averageVehicle = inVehicleAverager.average(timestamp);
        boolean vehicleHigh = averageVehicle != null && averageVehicle > 0.5;
        Logger.verbose(logTag, "StopWatcher poll: speed " + averageSpeed + ", inVehicle " + averageVehicle);

        // For example, an average of 320 mph, or any fix at 3048 m or higher, pauses logging for
        // 30 minutes and tries to stop. This applies only when the core can start telematics.
        if(isVehicleDetectionEnabled(core) && ((averageSpeed != null && averageSpeed >= 300.0) || highAltitude)) {
            if(core != null) core.getCore().getBatteryPolicy().startPause(pauseDurationMillis);
            Logger.info(logTag, "Altitude or speed based pause added");
            tryStop();
        } else if (!core.getCore().getBatteryPolicy().allowRequest(LogCategory.JOURNEYLOGGING).getAllowed()) {
            Logger.info(logTag, "StopWatcher detected we are no longer allowed to log");
            tryStop();
        } else {
            updateState(timestamp, speedHigh, vehicleHigh);
        }
    }

    @Override
    public void start(DsdManager scheduler, BaseTrackingService context, UploadSession journeyControl, long startTime) {
        super.start(scheduler, context, journeyControl, startTime);
        logTag = "DSDStopWatcher";

        state = State.IDLE;
        lastState = state;

        speedAverager = new RollingAverage(SharedConfig.gracePeriod);
        inVehicleAverager = new RollingAverage(SharedConfig.gracePeriod);
        highAltitude = false;
        lowSpeedStartTime = 0;
        gmsInVehicle = null;
        walking = null;


        keepAliveTimer = new SimpleTimer();
        // The 90-second keep-alive window begins only when a keep-alive event enables the timer.
        keepAliveTimer.addSeconds(90);

        // Poll interval in milliseconds. onEvent posts it again after every event.
        scheduler.postTimeout(10000);
    }

    @Override
    public LoggingEvent onEvent(DsdEvent event, Object data) {
        LoggingEvent ret = null;
        switch (event) {
            case EVENT_GPS_CHANGED:
            case EVENT_NETWORK_GPS:
                processLocation((Location) data);
                break;
            case EVENT_GMS_CONFIDENCE_CHANGED:
                ActivityClassifier ac = (ActivityClassifier) data;
                // The classifier's motion flag is taken as the in-vehicle signal.
                gmsInVehicle = ac.inMotion;
                break;
            case EVENT_WALKING_DETECTOR_CHANGED:
                walking = (Boolean) data;
                break;
            case EVENT_JOURNEY_KEEPALIVE_CHANGED:
                boolean keepAlive = (Boolean) data;
                if (keepAlive) {
                    keepAliveTimer.start();
                } else {
                    keepAliveTimer.stop();
                }
                Logger.info(logTag, "StopWatcher keepAlive " + (keepAlive ? "enabled" : "disabled"));
                // Forwards the keep-alive setting to the upload session after the local timer is
                // updated.
                journeyControl.setKeepAlive(keepAlive);
                break;
            case EVENT_TIMEOUT:
                poll((Long) data);
                // updateState has no STOPPED case, so once stopped the state stays, and every
                // later timeout returns LOGGING_STOPPED again.
                if(state == State.STOPPED) ret = LoggingEvent.LOGGING_STOPPED;
                break;
            default:
                Logger.debug(logTag, "Not handling event: " + event);
        }
        scheduler.postTimeout(10000);
        return ret;
    }

    private void tryStop() {
        // While the timer is running and not timed out, the state stays as it is, so the next
        // low-speed poll tries again.
        if (!keepAliveTimer.isRunning() || keepAliveTimer.isTimedOut()) {
            lastState = state;
            setState(State.STOPPED);
        }
    }

    @Override
    public LoggingEvent onLocationUpdate(long timestamp, Location location, double distanceMiles, int distanceMetres, double speedMph) {
        speedAverager.add(timestamp, speedMph);
        Logger.verbose(logTag, "Speed (mph): " + speedMph);
        // 3048 m or higher sets the flag, and it stays set until the next start.
        if (location.getAltitude() >= 3048.0) {
            highAltitude = true;
        }
        return null;
    }

    private void updateState(long timestamp, boolean speedHigh, boolean vehicleHigh) {
        switch (state) {
            case IDLE:
                if (speedHigh) {
                    Logger.info(logTag, "Up to speed");
                    setState(State.ACTIVE);
                } else if (isPastGracePeriod(timestamp)) {
                    handleLowSpeed(timestamp, vehicleHigh);
                }
                break;
            case ACTIVE:
                if (!speedHigh) {
                    handleLowSpeed(timestamp, vehicleHigh);
                }
                break;
            case LOW_SPEED:
                if (speedHigh) {
                    Logger.info(logTag, "Stop timer cancelled");
                    setState(State.ACTIVE);
                    break;
                }
                if (vehicleHigh) {
                    // Switching between the low-speed states keeps lowSpeedStartTime, because
                    // handleLowSpeed sees a low-speed state already set.
                    setState(State.LOW_SPEED_AR);
                }
                handleLowSpeed(timestamp, vehicleHigh);
                break;
            case LOW_SPEED_AR:
                if (speedHigh) {
                    Logger.info(logTag, "Stop timer cancelled");
                    setState(State.ACTIVE);
                    break;
                }
                if (!vehicleHigh) {
                    setState(State.LOW_SPEED);
                }
                handleLowSpeed(timestamp, vehicleHigh);
                break;
        }
    }

    private void setState(State newState) {
        if (newState != state) {
            Logger.debug(logTag, "Moving to state " + newState);
            state = newState;
        }
    }

    private boolean isPastGracePeriod(long timestamp) {
        return ((timestamp - startTime) >= SharedConfig.gracePeriod);
    }

    private void handleLowSpeed(long timestamp, boolean vehicleHigh) {
        // If not already in low speed state, move there
        if ((state != State.LOW_SPEED_AR && state != State.LOW_SPEED)) {
            lowSpeedStartTime = timestamp;
            setState(vehicleHigh ? State.LOW_SPEED_AR : State.LOW_SPEED);
        } else if ((timestamp - lowSpeedStartTime) > getStopTimeout()) {
            tryStop();
        }
    }

    private long getStopTimeout() {
        // With diagnostics off, maxSessionAge applies to both low-speed states. With diagnostics
        // on, locationTimeout L applies, or 3L in LOW_SPEED_AR.
        long timeout = SharedConfig.maxSessionAge;
        if(core.getSettings().isDiagnosticsOn()) {
            timeout = SharedConfig.locationTimeout;
            if (state == State.LOW_SPEED_AR) {
                timeout *= 3;
            }
        }
        return timeout;
    }

    private boolean isVehicleDetectionEnabled(BaseTrackingService context) {
        if (context != null) {
            TelematicsCore cr = context.getCore();
            // A missing core counts as detection off.
            return cr != null ? cr.canStartTelematics() : false;
        }
        return false;
    }
}
