/*
 * Records one journey at a time into numbered, encrypted part files and reports the journey's
 * outcome to the injected JourneyManager. start assigns a random journey id and the wall-clock and
 * monotonic start times. startAsync saves the journey record, opens part 1, queues the metadata
 * events and launches a WriteQueueThread. write filters each event and queues it only while a file
 * is open; the thread's onTick drains the queue under fileLock, first rotating to a new part once
 * the current one is a minute old, and each finished part is read back and passed to uploadPart.
 * Checkpoints set the minimum distance and speed flags, and stop uses them to either end the
 * journey or log it as discarded.
 */
package com.bridaren.logging;

import android.location.Location;

import com.common.AndroidUtils;
import com.common.JourneyUtils;
import com.core.BaseTrackingService;
import com.selvarel.CipherSource;
import com.di2.CoreDiKt;
import com.jalvitra.DiagLog;
import com.symeria.DiagnosticLogger;
import com.app.errors.GeneralRuntimeException;
import com.app.errors.UncheckedServiceException;
import com.evrifen.LogFile;
import com.evrifen.LogFileException;
import com.cydevel.LogEvent;
import com.app.model.Journey;
import com.app.model.JourneyPart;
import com.zalneren.UploadSession;
import com.drarorio.core.TelematicsCore;
import com.sdk.settings.SdkPreferences;
import com.sdk.settings.TelemetryData;
import com.zenbevex.Clocks;
import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;
import com.rentatro.WatchdogThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Writes one journey's events to numbered, encrypted log part files. start must run before
 * startAsync, and stop resets the per-journey state so the instance can start again. Events are
 * queued under the instance lock and drained to the file by a watchdog thread.
 */
public class LogPartManager
{
    private static final String TAG = "LogPartManager";
    /**
     * The age of the current part file, measured from LogFile's created date, at which
     * processQueue rotates to the next part: one minute, or 60000 ms.
     */
    private static final long MIN_FLUSH_INTERVAL = TimeUnit.MINUTES.toMillis(1);

    /**
     * Filled by enqueue under the instance lock and drained by processQueue under fileLock, so the
     * two sides hold different locks. A concurrent queue lets add and poll interleave safely
     * across them.
     */
    private final Queue<LogEvent> pendingEntries = new ConcurrentLinkedQueue<>();
    /**
     * Guards draining, rotating and finishing the log file between the writer thread and stop.
     */
    private final Object fileLock = new Object();
    private final TelematicsCore appConfig;
    private final LogFile logFileWriter;
    /**
     * Read once from isDetectionPaused at construction. While it is true, shouldWrite drops
     * non-persistent events unless bypassFilter is set.
     */
    private final boolean dynamicLogging;
    private final SensorDataCollector dataCollector;
    /**
     * Set by start and cleared by stop. startAsync checks it, and a second start before stop
     * throws.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Makes startAsync a one-time call per journey; it is cleared in stop.
     */
    private final AtomicBoolean startAsyncCalled = new AtomicBoolean(false);
    private final BaseTrackingService context;
    private final File logDirectory;
    /**
     * A new thread is created in each startAsync. It stays null if startAsync never ran, and stop
     * checks for that.
     */
    private WriteQueueThread writeQueueThread;
    /**
     * Set by writeForced and cleared by start. While true, every event passes shouldWrite.
     */
    private volatile boolean bypassFilter = false;
    /**
     * A random UUID assigned in start and set to null in stop. checkMinRequirements treats null as
     * "no journey".
     */
    private String journeyId;
    /**
     * Not cleared by stop, so after stop getStartDate still returns the last journey's start.
     */
    private Date startDate;
    private String startDateString;
    /**
     * Monotonic milliseconds taken in start and used as the base for getElapsedMillis.
     */
    private long startTime;
    /**
     * Set to 1 by startAsync and incremented on each rotation. It appears in the file names and in
     * each uploaded JourneyPart.
     */
    private int partIndex;
    /**
     * Monotonic time of the last warning about writing with no open file, used to log that warning
     * at most once a minute.
     */
    private long lastWarnTime = 0;
    /**
     * Derived from startDate in start; it is the second dot-separated field of every part file
     * name.
     */
    private String fileStamp;
    /**
     * Set by openLogFile and used only in finishLogFile's debug message; stop sets it back to
     * null.
     */
    private String currentFileName;
    @Inject
    protected JourneyManager journeyListener;

    /**
     * The member injection at the end is what sets journeyListener, so no JourneyManager call is
     * possible before the constructor finishes.
     */
    public LogPartManager(SensorDataCollector dataCollector, BaseTrackingService context)
    {
        this.context = context;
        this.appConfig = context.getCore();
        this.dataCollector = dataCollector;
        this.logDirectory = context.getExternalFilesDir(null);
        this.logFileWriter = new LogFile();
        this.dynamicLogging = this.appConfig.isDetectionPaused();
        CoreDiKt.openCoreScope().inject(this);
    }

    /**
     * Filled in startAsync from SdkPreferences, with "" as the default. They are reused in stop to
     * build the ended journey and then cleared.
     */
    private String sensorSessionId = null;
    private String locationSessionId = null;

    /**
     * Each flag is set at most once per journey, by checkMinRequirements or
     * overrideMinRequirements, and cleared in stop.
     */
    private final AtomicBoolean minDistanceReached = new AtomicBoolean(false);
    private final AtomicBoolean minSpeedReached = new AtomicBoolean(false);

    /**
     * Returns "generic" when there is no core config.
     */
    private String getAppVersion() {
        return appConfig != null ? appConfig.getDeviceDescription() : "generic";
    }

    /**
     * Falls back to formatting startDate when start has not cached the string.
     */
    private synchronized String getStartDateString() {
        if (this.startDateString == null) {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ROOT).format(this.startDate);
        }
        return this.startDateString;
    }

    /**
     * Any throwable is turned into a placeholder so the metadata write never fails on the time
     * zone.
     */
    private String getTimeZoneName() {
        try {
            return TimeZone.getDefault().getDisplayName();
        } catch (Throwable e) {
            return "data_unavailable";
        }
    }

    /**
     * Runs only through WriteQueueThread.onTick, always under fileLock, whether called from the
     * writer thread or from stop. Failures are logged and not rethrown. An entry that was polled
     * when write threw is not re-queued, while the rest stay queued for the next tick.
     */
    private void processQueue()
    {
        // With an empty queue it returns before the age check, so an idle part is not rotated
        // until a new event arrives.
        if (pendingEntries.size() == 0)
        {
            return;
        }

        DiagnosticLogger.verbose(TAG, "processQueue,  writing: " + pendingEntries.size() + " entries");

        LogEvent nextEntry;

        try
        {
            // Example: a part created 61 s ago gives 61000 >= 60000, so it rotates before writing,
            // and the queued events go into the new part.
            long durationSinceLastWrite = System.currentTimeMillis() - logFileWriter.getCreatedDate().getTime();

            if (durationSinceLastWrite >= LogPartManager.MIN_FLUSH_INTERVAL) {
                rotateLogFile();
            }

            while ((nextEntry = pendingEntries.poll()) != null)
            {
                logFileWriter.write(nextEntry);
            }
        }
        catch (IOException ioe)
        {
            // Only this exact message triggers the no-free-space error in the UI. Every
            // IOException is still logged at error level afterwards.
            if ("No space left on device".equals(ioe.getMessage())) {
                context.showNoFreeSpaceError();
            } else if (ioe instanceof FileNotFoundException) {

                DiagnosticLogger.error(TAG, "File not found when trying to do something to the log file: " + ioe.getMessage());
            } else {
                DiagLog.logThrowable(ioe);
            }

            DiagnosticLogger.error(TAG, ioe.getMessage(), ioe);
        }
        catch (Exception ex)
        {
            DiagnosticLogger.info(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Sets the flag and then calls deleteJourney with the current journey id. Callers hold the
     * instance lock.
     */
    private void markMinDistanceReached()
    {
        minDistanceReached.set(true);

        journeyListener.deleteJourney(this.journeyId);

        DiagnosticLogger.verbose(TAG, "AC-70 Min distance travelled is now set to TRUE by logpartmanager");
    }

    /**
     * Sets the flag and then calls discardJourney with the current journey id.
     */
    private void markMinSpeedReached()
    {
        minSpeedReached.set(true);

        journeyListener.discardJourney(this.journeyId);
        DiagnosticLogger.verbose(TAG, "AC-70 Min speed reached is now set to TRUE by logpartmanager");
    }

    /**
     * Second start phase. It requires start first and runs once per journey. Any throwable,
     * checked ones included, is rethrown unchanged through sneakyThrow.
     */
    synchronized void startAsync(Location initLocation, TriggerMode startType, ConnectionEvent connectionEvent, String source)
    {
        try
        {
            DiagnosticLogger.info(TAG, "startAsync()");

            // Without a prior start there is no journey id or start date to build the journey
            // from.
            if (!started.get())
            {
                throw new UncheckedServiceException();
            }

            if (startAsyncCalled.get())
            {
                throw new GeneralRuntimeException("startAsync has already been called!");
            }

            // Set before the work below, so a second call throws even if this call fails partway.
            startAsyncCalled.set(true);

            DiagnosticLogger.verbose(TAG, "Journey ID: " + this.journeyId);

            this.sensorSessionId = new SdkPreferences(context).getTelematicsDriverId("");
            this.locationSessionId = new SdkPreferences(context).getTelematicsVehicleId("");

            Journey websiteJourney = JourneyFactory.createJourney(this.journeyId, this.sensorSessionId, this.locationSessionId, this.startDate);

            // The two booleans say whether the minimum distance and minimum speed are 0 or below.
            // For example, a minimum distance of 0 passes true because any odometer reading meets
            // it.
            journeyListener.saveJourney(websiteJourney, appConfig.getMinJourneyDistance() <= 0, appConfig.getMinJourneySpeed() <= 0);
            partIndex = 1;

            try
            {
                DiagnosticLogger.verbose(TAG, "Starting log file and writing metadata...");
                // A missing cipher throws GeneralSecurityException here. That skips every metadata
                // write below and is caught and logged, and later writes are dropped because no
                // file is open.
                openLogFile(partIndex);

                DiagnosticLogger.debug(TAG, "Journey Start Type: " + startType.toString());

                write(LogEvent.loggingStarted(0, 5, startType.toString(), connectionEvent.name()));
                write(LogEvent.metadata(0, "PLATFORM", AndroidUtils.getOsDescription()));
                write(LogEvent.metadata(0, "DEVICE", AndroidUtils.getDeviceFingerprint()));
                write(LogEvent.metadata(0, "APP_VERSION", getAppVersion()));
                write(LogEvent.metadata(0, "LOCAL_DATETIME", getStartDateString()));
                write(LogEvent.metadata(0, "CELL_PROVIDER", AndroidUtils.getCarrierName(appConfig)));
                write(LogEvent.metadata(0, "AVAILABLE_SENSORS", AndroidUtils.getAvailableSensors(appConfig)));
                write(LogEvent.metadata(0, "LOCAL_TIMEZONE", getTimeZoneName()));
                write(LogEvent.metadata(0, "APP_ID", getAppId()));
                write(LogEvent.metadata(0, "APP_NAME", getAppName()));

                StringBuilder journeyCaptureDetails = new StringBuilder();
                journeyCaptureDetails.append("dynamic-logging=")
                        .append(dynamicLogging)
                        .append(",dynamic-sampling=")
                        .append(dataCollector.dynamicSampling)
                        .append(",use-event-time=")
                        .append(context.getCore().isSettingsEnabled())
                        .append(",max-upload-age=")
                        .append(context.getCore().getJourneyDuration());

                write(LogEvent.metadata(0, "JOURNEY_CAPTURE", journeyCaptureDetails.toString()));

                // Flattens the map into "key=value;" pairs, for example {a=1, b=2} becomes
                // "a=1;b=2;". The order follows the map's iteration order.
                Map<String, String> status = context.getRestrictionStatus();
                StringBuilder compatInfo = new StringBuilder();
                for (Map.Entry<String, String> s : status.entrySet()) {
                    compatInfo.append(s.getKey()).append("=").append(s.getValue()).append(";");
                }
                write(LogEvent.metadata(0, "COMPATIBILITY_INFORMATION", compatInfo.toString()));

                if (context.isEnabled()) {
                    write(LogEvent.metadata(0, "SDK_VERSION", context.getSdkVersion()));
                }

                // writeEntry skips null values, so these keys may be absent from the log.
                writeEntry("SERVICE", AndroidUtils.getAppVersionName(context));
                writeEntry("NOTIFICATION_CHANNEL", AndroidUtils.getAppStandbyBucket(context));
                if (startType == TriggerMode.AUTO && source != null) {
                    write(LogEvent.metadata(0, "AUTO_START_TRIGGER", source));
                }
                // The smart-tag provider starts only when the hardware flag is set, the provider
                // exists and it reports itself available.
                if (appConfig.hasSmartTagHardware() && appConfig.getSmartTagProvider() != null && appConfig.getSmartTagProvider().isAvailable())
                {
                    appConfig.getSmartTagProvider().start();
                }

                // In manual mode this pairs elapsed time 0 with the start's wall-clock
                // milliseconds. stop writes a matching anchor at the end.
                if(appConfig.isManualMode()){
                    write(LogEvent.timeAnchor(0, startDate.getTime()));
                }
                // Feeds the initial fix with epoch 0; a null location is ignored by
                // updateLocation.
                dataCollector.updateLocation(0, initLocation);
            }
            catch (FileNotFoundException fnfe)
            {
                context.showNoFreeSpaceError();
            }
            catch (IOException ioe)
            {
                if ("No space left on device".equals(ioe.getMessage())) {
                    context.showNoFreeSpaceError();
                }

                DiagnosticLogger.error(TAG, ioe.getMessage(), ioe);
            }
            catch(GeneralSecurityException gs)
            {
                DiagnosticLogger.error(TAG, gs.getMessage(), gs);
            }

            // Started after the metadata has been queued, so the first tick writes it into part 1.
            // The thread starts even when opening the file failed above.
            writeQueueThread = new WriteQueueThread();
            writeQueueThread.start();

            // Checks with distance 0 and speed 0, so thresholds of 0 or below are marked met
            // immediately. For example, a minimum speed of 0 gives Float.compare(0, 0) = 0 >= 0,
            // which marks the speed flag. The lock is re-entered because checkMinRequirements is
            // also synchronized.
            checkMinRequirements(0f, 0f);

            DiagnosticLogger.verbose(TAG, "startAsync() - done");
        }
        catch (Throwable t)
        {
            // sneakyThrow never returns; the throw only satisfies the compiler.
            throw sneakyThrow(t);
        }
    }

    /**
     * Only queues the event; the writer thread writes it to the file later. Events rejected by
     * shouldWrite, or sent while no file is open, are dropped.
     */
    public synchronized void write(LogEvent logEvent)
    {
        if (shouldWrite(logEvent))
        {
            if (logFileWriter.isOpen()) {
                enqueue(logEvent);
            } else {
                long now = Clocks.monotonicMillis();
                // Example: last warning at 10000 ms and now 50000 ms gives 40000 < 60000, so
                // nothing is logged and lastWarnTime is unchanged.
                if (now - this.lastWarnTime >= TimeUnit.MINUTES.toMillis(1)) {
                    DiagnosticLogger.debug(TAG, "Write attempt while current log file is null!", new RuntimeException("Call history in stacktrace"));

                    this.lastWarnTime = now;
                }
            }
        }
    }

    /**
     * Whole seconds by wall clock, truncated: 90.9 s gives 90. Before start, getStartDate returns
     * now, which gives 0.
     */
    public double getElapsedSeconds()
    {
        if (getStartDate() != null) {
            return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - getStartDate().getTime());
        } else {
            return 0d;
        }
    }

    /**
     * Returns a fresh "now" when no journey has started yet, so callers never get null.
     */
    public synchronized Date getStartDate() {
        return startDate == null ? new Date() : startDate;
    }

    /**
     * A snapshot that combines the journey id, which is null when no journey is active, and the
     * start date with the collector's GPS speed, distance and maximum speed.
     */
    public TelemetryData buildJourneyInfo()
    {
        return new TelemetryData(getJourneyId(), getStartDate(), dataCollector.getSpeed(), dataCollector.getDistance(), getElapsedSeconds(), dataCollector.getDistanceMetres(), dataCollector.getMaxSpeed());
    }

    /**
     * Uses the monotonic clock, so wall-clock changes do not affect it. Before start, startTime
     * is 0.
     */
    public long getElapsedMillis()
    {
        return Clocks.monotonicMillis() - startTime;
    }

    /**
     * Also used by SensorDataCollector.addProvider, which rejects new providers while this is
     * true.
     */
    public boolean isDistanceRequired()
    {
        return appConfig.getLoggingState().isLogging();
    }

    public boolean isSpeedRequired()
    {
        return appConfig.getLoggingState().isWatchingOrStarting();
    }

    /**
     * With both flags set, stop takes the endJourney path while the journey is logging or starting.
     */
    public synchronized void overrideMinRequirements()
    {
        DiagnosticLogger.warn(TAG, "Overriding min requirements");
        markMinDistanceReached();
        markMinSpeedReached();
    }

    /**
     * Only prepares ids and times. It does not open a file or queue events; that happens in
     * startAsync.
     */
    synchronized void start() throws GeneralRuntimeException
    {
        if (started.get())
        {
            throw new GeneralRuntimeException();
        }

        startTime = Clocks.monotonicMillis();

        DiagnosticLogger.verbose(TAG, "start()");

        startDate = new Date();
        // The formatted date is computed from the same startDate as startDateString, so the file
        // stamp and the LOCAL_DATETIME metadata agree.
        fileStamp = JourneyFactory.formatJourneyId(startDate);
        startDateString = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ROOT).format(startDate);
        started.set(true);

        this.journeyId = UUID.randomUUID().toString();

        // Clears a bypass left on by an earlier writeForced(..., true).
        this.bypassFilter = false;
    }

    /**
     * Example: with dynamicLogging true, bypassFilter false and a non-persistent event, the result
     * is false and write drops the event.
     */
    private boolean shouldWrite(LogEvent logEvent)
    {
        return !dynamicLogging || bypassFilter || logEvent.isPersistent();
    }

    /**
     * Sends a fresh TelemetryData to the listener first, then checks the thresholds. The distance
     * is compared directly with getMinJourneyDistance.
     */
    public void onCheckpoint(double distanceMiles, float speedKph)
    {
        context.getListener().onPreferenceChanged(this.buildJourneyInfo());
        checkMinRequirements(distanceMiles, speedKph);
    }

    private String getAppId() {
        try
        {
            return context.getPackageName();
        } catch (Throwable e)
        {
            return "data_unavailable";
        }
    }

    private String getAppName() {
        try
        {
            // Looks up the application label resource; any throwable returns the placeholder.
            return context.getApplicationContext().getString(context.getApplicationContext().getApplicationInfo().labelRes);
        } catch (Throwable e)
        {
            return "data_unavailable";
        }
    }

    /**
     * Queues the stop events, drains them into the final part, closes that part, then stops the
     * writer thread. The journey is ended only if both flags are set and it is still logging or
     * starting; otherwise it is logged as discarded.
     */
    synchronized void stop(double odometer, TriggerMode stopType, ConnectionEvent connectionEvent)
    {
        try
        {
            Date now = new Date();

            if (appConfig.isManualMode()) {
                // Writes the closing anchor that pairs the elapsed milliseconds with the stop's
                // wall-clock time.
                write(LogEvent.timeAnchor(getElapsedMillis(), now.getTime()));
            }

            // Queued before the final drain below, so it lands in the last part.
            write(LogEvent.loggingStopped(getElapsedMillis(), stopType.toString(), connectionEvent.name()));

            // Holding fileLock keeps the writer thread's own tick from interleaving. The direct
            // onTick call re-enters the lock, drains the remaining events (rotating first if the
            // part is old), and then the part is closed as final and uploaded.
            synchronized (fileLock)
            {
                if (writeQueueThread != null)
                {
                    writeQueueThread.onTick();
                }

                finishLogFile(true);
            }

            if (writeQueueThread != null)
            {
                DiagnosticLogger.debug(TAG, "writeQueueThread.blockingFinish()");
                // Stopped only after the final part is closed, so any later tick finds no open
                // file to drain into.
                writeQueueThread.stopAndAwait();
            }

            // Drops any events queued after the final drain.
            pendingEntries.clear();

            DiagnosticLogger.debug(TAG, "Logging Stopped");

            // True while the logging state is logging, or watching or starting.
            final boolean anyMinReqs = (isDistanceRequired() || isSpeedRequired());

            if (minDistanceReached.get() && minSpeedReached.get() &&  anyMinReqs) {
                try {
                    // Wall-clock duration, for example a start at 10:00:00 and a stop at 10:05:00
                    // give 300000 ms.
                    long duration = now.getTime() - startDate.getTime();
                    Journey websiteJourney = JourneyFactory.createJourney(journeyId, sensorSessionId, locationSessionId, this.startDate, odometer, duration);

                    // A failure to end the journey is only logged; the reset below still runs.
                    this.journeyListener.endJourney(websiteJourney, this.appConfig.getLogManager());
                } catch (Exception e) {
                    DiagnosticLogger.error(TAG, "Final update js failure: " + journeyId + " e: " + e.getMessage());
                }
            } else {
                DiagnosticLogger.verbose(TAG, "AC-70 Starting DeleteShortJourneyThread");

                // When there is no log manager, mode and catalyst are passed as null.
                final UploadSession state = appConfig.getLogManager();
                ConnectionEvent catalyst = null;
                TriggerMode mode = null;
                if (state != null) {
                    mode = state.getState();
                    catalyst = state.getCatalyst();
                }

                JourneyUtils.logDiscardedJourney(mode, stopType, catalyst, connectionEvent, journeyId, this.startDate, now, odometer);

                // Records, for the discarded journey id, which of the two thresholds were reached.
                appConfig.setSessionState(this.journeyId, this.minDistanceReached.get(), this.minSpeedReached.get());

                this.journeyListener.exportJourney(this.context, this.journeyId);

            }
        } catch (IOException ioe) {
            if ("No space left on device".equals(ioe.getMessage())) {
                context.showNoFreeSpaceError();
            } else {
                DiagnosticLogger.error(TAG, ioe.getMessage(), ioe);
            }

            DiagnosticLogger.error(TAG, ioe.getMessage(), ioe);
        }

        // Reached after the try completes or an IOException is caught. It lets start run for the
        // next journey.
        currentFileName = null;
        started.set(false);
        startAsyncCalled.set(false);
        minDistanceReached.set(false);
        minSpeedReached.set(false);
        journeyId = null;
        sensorSessionId = null;
        locationSessionId = null;
    }

    /**
     * Bypasses the filter for this one event. Afterwards bypassFilter is set to closeSession
     * whatever its earlier value was, so true keeps every later event unfiltered until the next
     * start.
     */
    public synchronized void writeForced(LogEvent logEvent, boolean closeSession) {
        bypassFilter = true;
        write(logEvent);
        bypassFilter = closeSession;
    }

    private void writeEntry(String key, String value)
    {
        if (value != null)
        {
            write(LogEvent.metadata(0, key, value));
        }
    }

    /**
     * Each tick drains the queue under fileLock. stop also calls onTick directly for the final
     * drain.
     */
    private class WriteQueueThread extends WatchdogThread
    {
        @Override
        public void onTick()
        {
            synchronized (fileLock)
            {
                processQueue();
            }
        }
    }

    /**
     * Synchronized like write, which already holds the lock when it calls this.
     */
    private synchronized void enqueue(LogEvent record)
    {
        pendingEntries.add(record);
    }

    /**
     * Example with partIndex 2: loggingPartFinished(2) goes into part 2, part 2 is closed and
     * uploaded as non-final, part 3 opens and gets loggingContinued(2). These events go straight
     * to the file, past the queue and the filter. Failures before the continued event propagate to
     * processQueue, while a failure on the continued event is only logged.
     */
    private void rotateLogFile() throws GeneralSecurityException, IOException, LogFileException
    {
        logFileWriter.write(LogEvent.loggingPartFinished(getElapsedMillis(), partIndex));
        finishLogFile(false);
        appConfig.getLogManager().setFinalPart(false);
        partIndex++;
        openLogFile(partIndex);

        try {
            logFileWriter.write(LogEvent.loggingContinued(getElapsedMillis(), partIndex - 1));
        } catch(Exception ex) {
            DiagnosticLogger.error(TAG,ex.getMessage(),ex);
        }
    }

    /**
     * The cipher is checked before the name is built, so a missing cipher leaves currentFileName
     * and the file unchanged. The name has the form "<journeyId>.<fileStamp>.part-<n>.del".
     */
    private void openLogFile(int partNumber) throws GeneralSecurityException, IOException, LogFileException
    {
        final CipherSource logCipher = appConfig.getLogCipher();
        if (logCipher == null || logCipher.getCipher() == null)
        {
            throw new GeneralSecurityException("Null Cipher detected");
        }

        String fileName = buildFileName(partNumber, "del");
        currentFileName = fileName;
        logFileWriter.open(logDirectory, fileName, logCipher);
    }

    /**
     * Reads the part's content while closing it and uploads it as a JourneyPart. The part index
     * and name are rebuilt from the current partIndex, so this must run before partIndex is
     * incremented.
     */
    private void finishLogFile(boolean finalPart) throws IOException
    {
        DiagnosticLogger.debug(TAG, "Finishing log file - " + partIndex);
        String content = logFileWriter.readAndClose();
        if (DiagnosticLogger.isLoggable(8)) {
            DiagnosticLogger.debug(TAG, "Writing Journey Part for " + partIndex + " - " + currentFileName);
        }

        final JourneyPart fileRecord = new JourneyPart(0, journeyId, partIndex, finalPart, buildFileName(partIndex, "del"), content);

        this.journeyListener.uploadPart(fileRecord);
        DiagnosticLogger.debug(TAG, "DB write complete");
    }

    /**
     * Joins the journey id, the file stamp, the part number and the extension with dots; the id is
     * read at call time.
     */
    private String buildFileName(int partNumber, String extension)
    {
        return journeyId + "." + fileStamp + ".part-" + partNumber + "." + extension;
    }

    /**
     * Does nothing without a journey id, that is, before start or after stop. Each flag is marked
     * at most once per journey.
     */
    private synchronized void checkMinRequirements(double odometer, float journeySpeed)
    {
        if (journeyId == null) {
            return;
        }

        DiagnosticLogger.verbose(TAG, "Checking min requirements");

        if (!minDistanceReached.get())
        {
            if (meetsDistance(odometer))
            {
                markMinDistanceReached();
            }
        }

        if (!minSpeedReached.get())
        {
            if (meetsSpeed(journeySpeed))
            {
                markMinSpeedReached();
            }
        }
    }

    /**
     * Double.compare treats equal values as met, so an odometer of 0.5 meets a minimum of 0.5. It
     * also ranks NaN above every number, so a NaN odometer counts as met.
     */
    private synchronized boolean meetsDistance(double odometer)
    {
        double minDistance = appConfig.getMinJourneyDistance();
        return Double.compare(odometer, minDistance) >= 0;
    }

    /**
     * The same comparison as meetsDistance, using Float.compare on speeds.
     */
    private synchronized boolean meetsSpeed(float journeySpeed)
    {
        float minSpeed = appConfig.getMinJourneySpeed();
        return Float.compare(journeySpeed, minSpeed) >= 0;
    }

    /**
     * Null before start and after stop.
     */
    public String getJourneyId()
    {
        return journeyId;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the original throwable is thrown with its own
        // type. The RuntimeException return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
