/*
 * Runs an automatic start/stop detection state machine. onResult receives DsdEvent messages and
 * handles the control events itself (start, stop, destroy, recording, preference, permission and
 * sensor updates). It passes every other event to the active watcher and feeds the state the
 * watcher returns into setState. setState drops the old watcher, then starts the watcher for the
 * new state and calls flush or complete on the session. It then reports the transition through
 * EventDispatch, swaps the state in LoggingController, restarts SensorHub on entering
 * LOGGING_STOPPED, and notifies the core. initialize must run before start, and start must store
 * the core and session before any setState call.
 */
package com.velrovik;

import android.os.Bundle;

import com.core.BaseTrackingService;
import com.jalvitra.Analytics;
import com.jalvitra.DiagLog;
import com.jalvitra.DiagnosticCode;
import com.calrerel.MetadataDumper;
import com.alvanex.LoggingController;
import com.event.LoggingEvent;
import com.melsatia.ResultCallback;
import com.calnetia.SensorHub;
import com.zalneren.UploadSession;
import com.sdk.settings.TelemetryData;
import com.zenbevex.Clocks;
import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;
import com.vellenia.LocationWatcher;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DsdImpl implements ResultCallback {
    private DsdManager stateHost;
    private BaseTrackingService telematicsCore;
    private DetectorFactory factory;
    /**
     * The session given to start. It is flushed when entering LOGGING_STOPPED and completed for
     * other states, and it also serves catalyst uploads, finishEvent and the telemetry monitor.
     */
    private UploadSession wakeLock;

    /**
     * True from a successful start until stop. While false, setState refuses to run unless it is
     * forced, and watchers are not restarted.
     */
    private boolean running = false;
    /**
     * Filled by initialize with one entry per LoggingEvent. Entries can be null, and destroy sets
     * the map itself to null.
     */
    private Map<LoggingEvent, LocationWatcher> watchers = new HashMap<>();
    /**
     * Receives generic events in onResult. It is null after stopWatcher, and stays null when
     * auto-start is disabled in LOGGING_STOPPED or for an unhandled state.
     */
    private LocationWatcher activeWatcher = null;
    /**
     * Exists only while recording is enabled. It receives every event except DSD_SET_STATE from
     * onResult, plus the state changes that setState dispatches.
     */
    private EventRecorder pendingTask;
    private SensorHub sensorSession = null;

    /**
     * The event that moved the machine into WATCH_SPEED. buildCatalystInfo reports it and clears
     * it on the next transition to LOGGING_STOPPED.
     */
    private DsdEvent lastCatalyst = null;

    /**
     * Only called from setState while running, so the forced transition in stop reaches neither
     * flush nor complete.
     */
    private void updateWakeLock(LoggingEvent state) {
        if (state == LoggingEvent.LOGGING_STOPPED) {
            Logger.debug("DSDImpl", "Release partial wakelock for DSD state : " + state);
            wakeLock.flush();
        } else {
            Logger.debug("DSDImpl", "Acquire partial wakelock for DSD state : " + state.toString());
            wakeLock.complete();
        }
    }

    private void stop() {
        // Runs before the running check, so recording is switched off even when the instance is
        // already stopped.
        setRecordEvents(false);
        if (running == false) {
            return;     // Already stopped
        }
        Logger.verbose("DSDImpl", "stop()");

        running = false;
        // The change must be forced because running was just cleared. With running false, setState
        // also skips starting a watcher, the session call and the sensor refresh.
        setState(LoggingEvent.LOGGING_STOPPED, null, true);

        sensorSession.activate(telematicsCore);
    }

    /**
     * Builds the watcher map and the sensor hub that setState, stop and destroy rely on.
     */
    void initialize(DsdManager stateHost, DetectorFactory factory) {
        this.stateHost = stateHost;
        this.factory = factory;

        LoggingEvent[] map = LoggingEvent.values();
        for (LoggingEvent state : map) {
            watchers.put(state, factory.createWatcher(state));
        }
        sensorSession = new SensorHub(factory);
    }

    @Override
    public void onResult(final DsdEvent event, Object data) {
        // DSD_SET_STATE is left out because setState dispatches its own record, carrying the final
        // state and composite reason.
        if (event != DsdEvent.DSD_SET_STATE) {
            EventDispatch.dispatch(pendingTask, event, data);
        }

        switch (event) {
            case DSD_RECORD_EVENTS:
                setRecordEvents((Boolean) data);
                break;

            case DSD_START:
                DsdManager.StartRequest startRequest = (DsdManager.StartRequest) data;
                // A start message without a request payload is ignored.
                if (startRequest != null) {
                    start(startRequest.core, startRequest.session);
                }
                break;

            case DSD_STOP:
                stop();
                break;

            case DSD_DESTROY:
                destroy();
                break;

            case DSD_PERMISSION_CHANGE:
                // Sensors are rebuilt on a permission change only while detection runs and logging
                // is not active.
                if (running && !telematicsCore.getCore().getLoggingState().isActive()) {
                    sensorSession.activate(telematicsCore);
                    sensorSession.update(activeWatcher, stateHost, telematicsCore, wakeLock);
                }
                break;

            case DSD_PREF_CHANGED:
                onPrefChanged();
                break;

            case DSD_SET_STATE:
                DsdManager.StateRequest stateRequest = (DsdManager.StateRequest) data;
                setState(stateRequest.state, stateRequest.reason, false);
                break;

            case DSD_UPDATE_SENSORS:
                if (running) {
                    sensorSession.update(activeWatcher, stateHost, telematicsCore, wakeLock);
                }
                break;

            default:
                // Generic events reach the watcher only while running. A non-null return is the
                // state to move to.
                if (running) {
                    if (activeWatcher != null) {
                        LoggingEvent nextState = activeWatcher.onEvent(event, data);

                        if (nextState != null) {
                            // Entering WATCH_SPEED remembers the triggering event and requests an
                            // upload named after it, so a later stop can label the trip as a real
                            // or false start.
                            if (nextState == LoggingEvent.WATCH_SPEED) {
                                lastCatalyst = event;
                                Logger.verbose("DSDImpl", "Activating WATCH_SPEED : Catalyst " + lastCatalyst);
                                reportCatalyst(event);
                            }
                            changeState(nextState);
                        }
                    }
                }
                break;
        }
    }

    /**
     * While logging is starting or started the preference change is ignored. Otherwise the session
     * is finished and the machine re-enters LOGGING_STOPPED, where prepareWatcher re-checks
     * auto-start.
     */
    private void onPrefChanged() {
        if (running) {
            Logger.verbose("DSDImpl", "autoStartEnabled changed to " + telematicsCore.getCore().isAutoStartEnabled());

            LoggingController loggingController = telematicsCore.getCore().getLoggingState();
            if ((loggingController.getState() != LoggingEvent.LOGGING_STARTING) && (loggingController.getState() != LoggingEvent.LOGGING_STARTED)) {
                wakeLock.finishEvent(TriggerMode.AUTO, ConnectionEvent.PHONE);
                changeState(LoggingEvent.LOGGING_STOPPED);
            }
        }
    }

    private void changeState(LoggingEvent state) {
        setState(state, null, false);
    }

    /**
     * Nothing is uploaded when the event has no name or no session is set yet.
     */
    private void reportCatalyst(DsdEvent catalystEvent) {
        String event = DsdEvent.eventName(catalystEvent);
        if ((event != null) && (wakeLock != null)) {
            wakeLock.triggerUpload(event);
        }
    }

    private void start(BaseTrackingService telematicsCore, UploadSession wakeLock) {
        // A missing core, inner core or session leaves running false and the previous references
        // untouched.
        if ((telematicsCore == null) || (telematicsCore.getCore() == null) || (wakeLock == null)) {
            Logger.warn("DSDImpl", "Not started with: " + telematicsCore + ", " + wakeLock);
            return;
        }

        Logger.verbose("DSDImpl", "start()");

        this.telematicsCore = telematicsCore;
        this.wakeLock = wakeLock;
        running = true;

        Logger.verbose("DSDImpl", "Auto Start/Stop Detection is enabled, starting...");

        LoggingController loggingController = this.telematicsCore.getCore().getLoggingState();
        // If logging is already under way, no state is set here, so activeWatcher stays as it was
        // until a later setState.
        if (loggingController.getState() == LoggingEvent.LOGGING_STARTING || loggingController.getState() == LoggingEvent.LOGGING_STARTED) {
            return;
        }

        changeState(LoggingEvent.LOGGING_STOPPED);
    }

    private void destroy() {
        // Teardown only happens for a running instance. After it, watchers and sensorSession are
        // null, so initialize must run again before another start.
        if (running == false) {
            return;     // Already stopped
        }
        // stop runs before teardown because it still uses sensorSession.
        stop();

        sensorSession.deactivate(telematicsCore);
        sensorSession = null;
        watchers.clear();
        watchers = null;
        activeWatcher = null;
    }

    private void setState(LoggingEvent newState, String reason, boolean forceChange) {
        // Must have a telematicsCore and be running, unless forceChange==true (i.e. from stop)

        if (telematicsCore == null || telematicsCore.getCore() == null) {
            Logger.errorWithThrowable("DSDImpl", "setState called with null core and/or null service", new RuntimeException("nulldsdcall"));
            DiagLog.logThrowable(new RuntimeException("nulldsdcall"));
            return;
        }
        if ((running == false) && (!forceChange)) {
            Logger.errorWithThrowable("DSDImpl", "setState called with telematics disabled", new RuntimeException("dsdinactivecall"));
            DiagLog.logThrowable(new RuntimeException("dsdinactivecall"));
            return;
        }

        // Both guards passed, so the core is present and either detection is running or the change
        // is forced.
        LoggingController loggingController = telematicsCore.getCore().getLoggingState();
        LoggingEvent oldState = loggingController.getState();

        String compositeReason = "";
        // A null or empty reason contributes nothing. The catalyst text is appended with no
        // separator, for example "manual" plus "id,1.000,2.000" gives "manualid,1.000,2.000".
        if (reason != null && !reason.isEmpty()) {
            compositeReason = reason;
        }
        compositeReason += buildCatalystInfo(oldState, newState);

        Logger.info("DSDImpl", "State " + oldState + " -> " + newState.toString() + " : " + compositeReason);

        // The old state is only used in the log text.
        stopWatcher(loggingController.toString());

        if (running) {
            // prepareWatcher can downgrade the requested state to LOGGING_STOPPED. The returned
            // value is the one that is dispatched, swapped in and reported to the core.
            newState = prepareWatcher(newState);
            updateWakeLock(newState);
        }
        EventDispatch.dispatch(pendingTask, DsdEvent.DSD_SET_STATE, new DsdManager.StateRequest(newState, compositeReason), true);
        // swapState returns the state that was replaced, which becomes the real old state for the
        // restart check.
        oldState = loggingController.swapState(newState);

        // Refresh the sensor session when logging stops
        if ((oldState != LoggingEvent.LOGGING_STOPPED) && (newState == LoggingEvent.LOGGING_STOPPED)) {
            sensorSession = sensorSession.restart(telematicsCore, factory);
        }

        if (running) {
            stateHost.updateSensors();
        }

        // The core is told about the final state even on a forced change after stop.
        telematicsCore.handleLoggingEvent(newState);
    }

    /**
     * Timeouts are cleared only when a watcher was actually active.
     */
    private void stopWatcher(String oldState) {
        if (activeWatcher != null) {
            activeWatcher = null;
            stateHost.clearTimeouts();
            Logger.debug("DSDImpl", "Stopping state watcher for " + oldState);
        } else {
            Logger.verbose("DSDImpl", "No action, NULL state watcher for " + oldState);
        }
    }

    private String buildCatalystInfo(LoggingEvent oldState, LoggingEvent newState) {
        String catalystInfo = "";

        // Catalyst info is built only on transitions to LOGGING_STOPPED, and lastCatalyst is
        // cleared on each of them, whether or not one was set.
        if (newState == LoggingEvent.LOGGING_STOPPED) {
            if (lastCatalyst != null) {
                // Stopping from STARTING or STARTED means the catalyst led to a capture. Stopping
                // from WATCH_SPEED or STOPPED counts as a false start.
                if ((oldState == LoggingEvent.LOGGING_STARTED) || (oldState == LoggingEvent.LOGGING_STARTING)) {
                    Logger.info("DSDImpl", "Successful capture initiated by catalyst event: " + lastCatalyst);
                    Bundle extras = new Bundle();
                    extras.putString("Catalyst", lastCatalyst.toString());
                    Analytics.logDiagnosticWithData(DiagnosticCode.DSD_START, extras);

                    sensorSession.onEventInactive(lastCatalyst);

                    TelemetryData monitor = wakeLock.getMonitor();
                    if (monitor.getClientId() != null) {
                        catalystInfo += monitor.getClientId();
                    }
                    // Locale.ROOT keeps a dot as the decimal separator. For example, distance
                    // 12.3456 and max speed 55 give ",12.346,55.000" after the optional client id.
                    catalystInfo += String.format(Locale.ROOT, ",%.3f,%.3f", monitor.getMetricDistance(), monitor.getMetricMaxSpeed());

                } else {
                    Logger.info("DSDImpl", "False start initiated by catalyst event: " + lastCatalyst);
                    Bundle extras = new Bundle();
                    extras.putString("Catalyst", lastCatalyst.toString());
                    Analytics.logDiagnosticWithData(DiagnosticCode.DSD_FALSE_START, extras);

                    sensorSession.onEventActive(lastCatalyst);
                }
            }

            lastCatalyst = null;
        }

        return catalystInfo;
    }

    /**
     * Returns the state actually entered, which is LOGGING_STOPPED whenever the requested state
     * cannot be watched.
     */
    private LoggingEvent prepareWatcher(LoggingEvent state) {
        switch (state) {
            case LOGGING_STOPPED:
                // With auto-start disabled, activeWatcher stays null from stopWatcher and the
                // state remains LOGGING_STOPPED.
                if (telematicsCore.getCore().isAutoStartEnabled()) {
                    activeWatcher = watchers.get(state);
                    activeWatcher.start(stateHost, telematicsCore, wakeLock, Clocks.monotonicMillis());
                } else {
                    Logger.warn("DSDImpl", "Auto-start disabled : not starting DSDPositionWatcher");
                }
                break;

            case WATCH_SPEED:
                if (telematicsCore.getCore().isAutoStartEnabled()) {
                    activeWatcher = watchers.get(state);
                    activeWatcher.start(stateHost, telematicsCore, wakeLock, Clocks.monotonicMillis());
                } else {
                    Logger.error("DSDImpl", "Trying to set state WATCH_SPEED with auto-start disabled : aborting");
                    // WATCH_SPEED needs auto-start, so the request is turned into LOGGING_STOPPED
                    // without a watcher.
                    state = LoggingEvent.LOGGING_STOPPED;
                }
                break;

            case LOGGING_STARTING:
            case LOGGING_STARTED:
                // Starting and started states get their watcher regardless of the auto-start
                // setting.
                activeWatcher = watchers.get(state);
                activeWatcher.start(stateHost, telematicsCore, wakeLock, Clocks.monotonicMillis());
                break;

            default:
                // Any other LoggingEvent falls back to LOGGING_STOPPED with no active watcher.
                Logger.error("DSDImpl", "Don't know how to handle state " + state);
                state = LoggingEvent.LOGGING_STOPPED;
                break;
        }
        return state;
    }

    private void setRecordEvents(boolean enable) {
        // Sets the static flag on SensorHub itself before the hub is refreshed to use it.
        SensorHub.testMode = enable;
        if (sensorSession != null) {
            sensorSession.update(activeWatcher, stateHost, telematicsCore, wakeLock);
        }
        if (pendingTask != null) {
            // Any existing recorder is ended on both enable and disable, so enabling twice starts
            // a fresh recording.
            pendingTask.stop();
            pendingTask = null;
        }
        if (!enable) return;

        // Enabling resets to LOGGING_STOPPED and reads the core for metadata, so it needs start to
        // have stored a core. Disabling returns before touching it.
        changeState(LoggingEvent.LOGGING_STOPPED);
        pendingTask = new EventRecorder().start(telematicsCore, "1", new MetadataDumper(telematicsCore.getCore()).collectMetadata());
    }
}
