package com.bridaren.logging;

import android.location.Location;
import android.os.Looper;

import com.app.errors.GeneralRuntimeException;
import com.app.errors.UncheckedServiceException;
import com.jalvitra.DiagLog;
import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;
import com.symeria.DiagnosticLogger;

/**
 * CollectorThread objects are used to manage the creation and lifecycle of a Journey collector thread
 */
public class CollectorThread extends Thread {

    private final SensorDataCollector journey;
    private final LogPartManager journeyListener;
    private final Location location;
    private final TriggerMode startReason;
    private final ConnectionEvent startSource;

    private final String journeyName;

    // Looper of this thread, quit when the thread is stopped
    private volatile Looper looper = null;

    // Set once a stop has been requested, so run() can honour a stop that came before its looper
    private volatile boolean stopped = false;

    /**
     * Constructs a new Collector Thread.
     *
     * @param journey         Journey to log
     * @param journeyListener Starts and stops the journey
     * @param location        Current location
     * @param startReason     Reason for instantiating the collector thread
     * @param startSource     Specific reason for the instantiating the collector thread
     * @param journeyName     Name of the Journey
     */
    public CollectorThread(final SensorDataCollector journey,
                           final LogPartManager journeyListener,
                           final Location location,
                           final TriggerMode startReason,
                           final ConnectionEvent startSource,
                           final String journeyName) {

        this.journey = journey;
        this.journeyListener = journeyListener;
        this.location = location;
        this.startReason = startReason;
        this.startSource = startSource;
        this.journeyName = journeyName;
    }

    /**
     * Stops this collector thread normally
     *
     * @param reason Reason for stopping the collector thread
     * @param source Specific reason for the stopping the collector thread
     */
    public void stopThread(final TriggerMode reason, final ConnectionEvent source) {
        // Order matters: unregister the sensor listeners, then quit the looper so run() returns,
        // then report the final distance to stop the journey.
        DiagnosticLogger.verbose("CollectorThread", "stopThread()");
        stopped = true;

        if (journey != null) {
            journey.unregisterListeners();
        }

        DiagnosticLogger.verbose("CollectorThread", "looper.quit");
        if (looper != null) {
            looper.quit();
        }

        try {
            // Stop is reported only when both collaborators exist. Any exception is logged and
            // swallowed, so this method never throws.
            if (journey != null && journeyListener != null) {
                journeyListener.stop(journey.getDistance(), reason, source);
            }
        } catch (final Exception ex) {
            DiagnosticLogger.error("CollectorThread", "UNABLE TO STOP JOURNEY", ex);
            DiagLog.logThrowable(ex);
        }
    }

    /**
     * Runs the thread, starts the journey and registers the collector's listeners
     */
    @Override
    public void run() {
        DiagnosticLogger.verbose("CollectorThread", "run()");

        // prepare() must run on this thread before myLooper() returns its looper. stopThread
        // quits the looper from another thread.
        Looper.prepare();
        looper = Looper.myLooper();

        try {
            // If starting fails, registerListeners and the loop are skipped and the thread ends
            // after logging.
            journeyListener.startAsync(location, startReason, startSource, journeyName);
            journey.registerListeners();
            // A stop requested before the looper was stored is honoured here.
            if (stopped) {
                journey.unregisterListeners();
                looper.quit();
            }
            // Blocks until the looper is quit, which keeps the thread alive for the whole journey.
            Looper.loop();
        } catch (final UncheckedServiceException ex) {

            DiagnosticLogger.error("CollectorThread", "CollectorThread was started when LogManager thinks collecting should not happen");

        } catch (final GeneralRuntimeException ex) {

            DiagnosticLogger.error("CollectorThread", "CollectorThread was started when journey already started");

        } catch (final Exception ex) {
            DiagnosticLogger.error("CollectorThread", "CollectorThread encountered issue", ex);
            DiagLog.logThrowable(ex);
        }

        DiagnosticLogger.verbose("CollectorThread", "run() ended");
    }

    /**
     * Starts this thread
     *
     * @throws GeneralRuntimeException if the journey could not be started
     */
    @Override
    public synchronized void start() throws GeneralRuntimeException {
        DiagnosticLogger.verbose("CollectorThread", "start()");

        // journeyListener.start runs on the caller's thread before the new thread exists. A
        // GeneralRuntimeException from it reaches the caller, and the thread is never started.
        journeyListener.start();
        super.start();
    }
}
