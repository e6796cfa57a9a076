/*
 * Runs journey logging sessions as an UploadSession. It owns a SensorDataCollector created with
 * itself as the session, a partial CPU wake lock and a proxy that fans out location listener
 * callbacks. beginEvent records the trigger mode and source, then either starts collecting at once
 * through onLocationUpdate or, for MANUAL, prepares collection through resumeEvent and reports
 * LOGGING_STARTING. pauseEvent stops collection, releases the wake lock and sends zero speed and
 * distance; finishEvent stops collection and clears the journey name set by triggerUpload. Upload
 * enabling, disabling and triggering are forwarded to the UploadMonitor when one was supplied.
 */
package com.bridaren.logging;

import android.content.Context;
import android.location.Location;
import android.os.PowerManager;

import com.app.errors.GeneralRuntimeException;
import com.app.tracking.TrackingEvent;
import com.core.BaseTrackingService;
import com.sdk.CallbackProxy;
import com.sdk.LocationListener2;
import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;
import com.symeria.DiagnosticLogger;
import com.event.LoggingEvent;
import com.sdk.settings.TelemetryData;
import com.zalneren.UploadSession;
import com.zalneren.UploadSessionFactory;
import com.drarorio.core.TelematicsCore;
import com.zallario.UploadMonitor;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class LogManager implements UploadSession {

    /**
     * Created in the constructor with this session as its owner; every start, stop and journey id
     * lookup in this class goes through it.
     */
    private final SensorDataCollector journeyController;
    /**
     * Acquired by complete() and released by flush(); a partial lock keeps only the CPU running,
     * not the screen.
     */
    private final PowerManager.WakeLock wakeLock;

    /**
     * Calls made on getProxy() are dispatched to the LocationListener2 instances held by this
     * proxy; pauseEvent uses it to push zero speed and distance.
     */
    private final CallbackProxy<LocationListener2> listeners = new CallbackProxy<>(LocationListener2.class);

    private final TelematicsCore applicationComponent;
    private final BaseTrackingService androidContext;
    private final UploadMonitor loggingController;

    /**
     * Set by triggerUpload and passed into each startCollecting call; finishEvent sets it back to
     * null, so a later start gets no name unless triggerUpload runs again.
     */
    private String journeyName = null;

    private boolean loggingActive = false;
    /**
     * Mode and source from the last beginEvent; onLocationUpdate starts collection with these
     * stored values rather than with parameters.
     */
    private TriggerMode loggingMode;
    private ConnectionEvent loggingSource;

    public LogManager(final TelematicsCore sdk, final UploadMonitor uploadMonitor) {
        this.applicationComponent = sdk;
        this.androidContext = applicationComponent.getHost();
        this.journeyController = new SensorDataCollector(androidContext, this);
        this.wakeLock = ((PowerManager) androidContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tracker:logmanager");
        this.loggingController = uploadMonitor;
    }

    @Override
    public synchronized void finishEvent(final TriggerMode mode, final ConnectionEvent event) {

        DiagnosticLogger.verbose("LogManager", "AC-108 Unprepare logging");
        // Only stops collection: the wake lock and the reported logging state are left as they
        // are, unlike pauseEvent.
        journeyController.stopCollecting(mode, event);
        journeyName = null;
    }

    @Override
    public synchronized void pauseEvent(final TriggerMode mode, final ConnectionEvent event) {

        // Nothing happens unless the core's logging state reports isLogging, so a pause with no
        // logging in progress neither releases the wake lock nor reports a stop.
        if (!isRetrying()) {
            return;
        }

        // The wake lock is released before collection stops.
        flush();

        // The journey id is read before collection stops, so the log entry names the journey being
        // stopped.
        final String id = getJourneyId();
        journeyController.stopCollecting(mode, event);

        applicationComponent.getLoggingController().setState(LoggingEvent.LOGGING_STOPPED, id);
        // Listeners receive zero speed and zero distance so anything they show returns to its idle
        // value after the stop.
        listeners.getProxy().onSpeedChanged(0.0);
        listeners.getProxy().onDistanceChanged(0.0);
        applicationComponent.getEventTracker().track(TrackingEvent.STOP_JOURNEY);

        DiagnosticLogger.info("LogManager", "AC-70 Logging Stopped " + mode.toString());
    }

    @Override
    public synchronized void resumeEvent(final TriggerMode mode, final ConnectionEvent event) {
        DiagnosticLogger.verbose("LogManager", "AC-108 Prepare logging");
        try {
            // A null location is passed, so collection is prepared without a position; a
            // GeneralRuntimeException from this call is logged at verbose level and not rethrown,
            // while any other exception reaches the caller.
            journeyController.startCollecting(null,mode, event, journeyName);

        } catch (final GeneralRuntimeException ex) {
            DiagnosticLogger.verbose("LogManager", "AlreadyStartedException thrown when preparing");
        }
    }

    @Override
    public synchronized void complete() {
        DiagnosticLogger.info("LogManager", "Getting CPU wakelock");
        // The lock is acquired only when not already held, with a 24-hour timeout (86,400,000 ms)
        // after which the system releases it even if flush never runs.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(TimeUnit.HOURS.toMillis(24));
        }
    }

    @Override
    public boolean isActive() {
        return applicationComponent.getLoggingState().isActive();
    }

    @Override
    public boolean isFinished() {
        // The exact negation of isActive; both read the core's live logging state instead of a
        // field of this class.
        return !applicationComponent.getLoggingState().isActive();
    }

    @Override
    public synchronized void reset() {
        // getExternalFilesDir returns null when shared storage is unavailable, in which case
        // nothing is deleted.
        final File home = androidContext.getExternalFilesDir(null);

        if (home != null) {
            for (File file : home.listFiles()) {
                // Only top-level entries are checked; any whose name contains the substring "del"
                // is deleted, and the result of delete is ignored.
                if (file.getName().contains("del")) {
                    file.delete();
                }
            }
        }
    }

    public SensorDataCollector getJourneyController() {
        return journeyController;
    }

    @Override
    public boolean isRetrying() {
        // Reads isLogging from the core's logging state; pauseEvent uses it as its guard.
        return applicationComponent.getLoggingState().isLogging();
    }

    @Override
    public synchronized String getJourneyId() {
        return journeyController.getJourneyId();
    }

    @Override
    public synchronized TriggerMode getState() {
        return loggingMode;
    }

    @Override
    public synchronized void beginEvent(final TriggerMode state, final ConnectionEvent source) {
        DiagnosticLogger.info("LogManager", "Logging Starting");

        this.loggingMode = state;
        this.loggingSource = source;
        this.loggingActive = false;

        // Every mode other than MANUAL starts collecting immediately through onLocationUpdate with
        // a null location; MANUAL only prepares collection and reports LOGGING_STARTING, and
        // acquires no wake lock here.
        if (loggingMode != TriggerMode.MANUAL) {
            onLocationUpdate(null);
        } else {
            resumeEvent(state, source);
            applicationComponent.getLoggingController().setState(LoggingEvent.LOGGING_STARTING, getJourneyId());
        }

        applicationComponent.getEventTracker().track(TrackingEvent.START_JOURNEY);

        // Only AUTO starts trigger a Wi-Fi suppression check.
        if (loggingMode == TriggerMode.AUTO) {
            applicationComponent.getWifiSuppressionManager().evaluateSuppression(applicationComponent);
        }
    }

    @Override
    public void prepare() {
        if (loggingController != null) {
            loggingController.enableUploads();
        }
    }

    @Override
    public void setFinalPart(boolean isFinal) {

        // An upload is triggered for the final part, or for every part in debug mode; for example
        // isFinal false with debug mode off triggers nothing.
        boolean shouldUpload = applicationComponent.isDebugMode() || isFinal;
        if (shouldUpload && loggingController != null) {
            loggingController.triggerUploads(false);
        }
    }

    @Override
    public TelemetryData getMonitor() {
        // Journey info is built anew on each call from the collector's LogPartManager.
        return journeyController.getLogPartManager().buildJourneyInfo();
    }

    public CallbackProxy<LocationListener2> getListeners() {
        return listeners;
    }

    @Override
    public void cancel() {
        if (loggingController != null) {
            loggingController.disableUploads();
        }
    }

    @Override
    public synchronized void flush() {
        DiagnosticLogger.info("LogManager", "Releasing CPU wakelock");

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public synchronized void onLocationUpdate(final Location location) {
        try {
           DiagnosticLogger.verbose("LogManager", "AC-70 Logging started " + loggingMode.toString());
            // The wake lock is acquired before collection starts, so the CPU stays on while the
            // start runs.
            complete();
            journeyController.startCollecting(location, loggingMode, loggingSource, journeyName);
            // LOGGING_STARTED is reported only when startCollecting returns without throwing.
            applicationComponent.getLoggingController().setState(LoggingEvent.LOGGING_STARTED, getJourneyId());
        } catch (Exception ex) {
            DiagnosticLogger.error("LogManager", ex);

            // A GeneralRuntimeException leaves the wake lock held; any other failure releases it
            // so a failed start does not keep the CPU awake.
            if (!(ex instanceof GeneralRuntimeException)) {
                //Attempt to release keep awake
                flush();
                DiagnosticLogger.error("LogManager", "Released CPU wakelock due to unhandled exception in startLoggingPostGPSFix");
            }
        }
    }

    @Override
    public void setKeepAlive(final boolean keepAlive) {
        if (journeyController != null) {
            journeyController.writeKeepAlive(keepAlive);
        }
    }

    @Override
    public synchronized ConnectionEvent getCatalyst() {
        return loggingSource;
    }

    @Override
    public synchronized void triggerUpload(final String name) {
        // Only stores the name; the next startCollecting call receives it, and nothing is uploaded
        // here.
        this.journeyName = name;
    }

    /**
     * Each createSession call builds a new LogManager with its own collector and wake lock.
     */
    public static class LogManagerFactory implements UploadSessionFactory {
        @Override
        public UploadSession createSession(final TelematicsCore context, final UploadMonitor controller) {
            return new LogManager(context, controller);
        }
    }
}
