/*
 * Collects diagnostic log files into a pending set, zips them into one archive and sends it as an
 * upload request, then deletes the uploaded files when the backend reports success. Uploads are
 * started by timed wakes (onWake), network changes (onReceive) and explicit calls (reschedule,
 * uploadNow). All of these except uploadNow go through attemptUpload, which checks the next
 * allowed time, network permission and an in-progress flag. queueFile fills pendingUploads and
 * archiveAndUpload empties it, while uploadingFiles holds the paths in the in-flight archive until
 * onResult or onError clears it. After each attempt the next allowed time is moved forward by the
 * settings cadence and another wake is scheduled.
 */
package com.calrerel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import androidx.core.util.Pair;

import com.api.ApiManager;
import com.drarorio.core.TelematicsCore;
import com.common.AndroidUtils;
import com.common.ZipUtils;
import com.core.CorePreferences;
import com.jalvitra.CrashHandler;
import com.jalvitra.DiagLog;
import com.symeria.DiagnosticLogger;
import com.torrovik.LogUploadTask;
import com.drarorio.api.v3.definition.data.BasicResult;
import com.drarorio.api.v3.definition.data.Value;
import com.zenbevex.Clocks;
import com.tormeria.WakeScheduler;
import com.tormeria.WakeWatcher;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiagnosticLogManager extends BroadcastReceiver implements WakeWatcher, LogUploadTask.UploadCallback {

    /**
     * Minimum delay before a scheduled upload, in milliseconds.
     */
    private static final int uploadPeriodMs = (int) TimeUnit.HOURS.toMillis(6L);

    /**
     * Set with compareAndSet in attemptUpload, so only one caller at a time runs an upload. It is
     * cleared in that method's finally block.
     */
    private AtomicBoolean uploadInProgress = new AtomicBoolean(false);

    private final LogUploadHost host;

    /**
     * Wall-clock time in ms after which attemptUpload may run. 0 means uploads are refused, and it
     * stays 0 from construction until applySettings runs with uploads enabled.
     */
    private long nextUploadTime = 0L;
    private boolean ignoreNetworkPermission = false;
    private boolean uploadsEnabled;
    /**
     * True while a wake is pending. onWake clears it, so that applySettingsWithTime knows it may
     * schedule a new wake.
     */
    private boolean uploadScheduled = false;

    /**
     * Paths zipped into the archive currently being sent. onResult uses them to delete the
     * uploaded sources. Always accessed under its own monitor.
     */
    private final List<String> uploadingFiles = new ArrayList<String>();

    /**
     * Files waiting to be zipped, each paired with its metadata. The set is guarded by its own
     * monitor. Pair equality compares both path and map, so the same path queued with an equal map
     * is kept once.
     */
    private final Set<Pair<String, Map<String, Value>>> pendingUploads = new HashSet();

    /**
     * Starts with uploads enabled, but nextUploadTime is still 0, so scheduled uploads only begin
     * after applySettings.
     */
    public DiagnosticLogManager(LogUploadHost host) {
        this(host, true);
    }

    public DiagnosticLogManager(LogUploadHost host, boolean uploadsEnabled) {
        this.uploadsEnabled = uploadsEnabled;
        this.host = host;
    }

    /** Zip all critical files from persistent storage and upload them to the backend
     * @param preventProtectedFiles if true then if the only files available to upload are the
     *                              files that rotate over time then they will not be sent.
     */
    private void uploadPendingLogs(boolean preventProtectedFiles) {
        // Queueing happens outside the lock because queueFile takes the pendingUploads monitor
        // itself. The check below then sees the complete queue.
        queueStandardLogs();
        queueAllCategories();
        synchronized(pendingUploads) {
            // With preventProtectedFiles set, a queue that holds only protected files is dropped
            // rather than sent. An empty queue also counts as all-protected here.
            if (preventProtectedFiles && allQueuedFilesProtected()) {
                DiagnosticLogger.info("DiagnosticLogManager", "Upload queue only contains protected files, refusing to upload");
                pendingUploads.clear();
            } else {
                archiveAndUpload();
            }
        }
    }

    /**
     * Returns true when no queued path is a non-protected log, which includes the case of an empty
     * queue.
     */
    private boolean allQueuedFilesProtected() {
        boolean foundNonProtected = false;
        for (Pair<String, Map<String, Value>> entryPair : pendingUploads) {
            if (!isProtectedLog(entryPair.first)) {
                foundNonProtected = true;
                break;
            }
        }
        return !foundNonProtected;
    }

    private void queueStandardLogs() {
        // One metadata snapshot is shared by every file queued in this call.
        Map<String, Value> metadata = host.collectDiagnostics();
        String logsDir = DiagnosticLogger.getLogsDirectory();

        // Queues the L_JAVA category here, which is why queueAllCategories skips it.
        queueCategoryLogs(LoggerType.L_JAVA, metadata);

        // Rotated log files
        for (int i = 0; i < 2; i++) {
            // Checks the rotated files floowlog_0.log and floowlog_1.log. Only the ones that exist
            // as regular files are queued.
            File curFile = new File(logsDir, String.format(Locale.UK, "floowlog_%1$d.log", i));
            if (curFile.isFile()) {
                queueFile(curFile.getAbsolutePath(), metadata);
            }
        }

        // These names are resolved inside logsDir. A missing file is logged and skipped.
        queueFile(new File(logsDir, "melvovikDiscardLog.txt").getAbsolutePath(), metadata);
        queueFile(new File(logsDir, "melvovikTowerLog.txt").getAbsolutePath(), metadata);
        queueFile(new File(logsDir, "melvovik_power_log.txt").getAbsolutePath(), metadata);
        // These two paths come from other classes rather than logsDir. Together with the three
        // names above, they are the paths isProtectedLog treats as protected.
        queueFile(MetadataDumper.getMetadataFilePath(), metadata);
        queueFile(CrashHandler.getLogFilePath(), metadata);
    }

    private void archiveAndUpload() {
        // Protect any file access due to simultaneous modification from different threads
        synchronized(pendingUploads) {
            // Nothing is zipped or sent for an empty queue, so no archive is created.
            if (pendingUploads.size() == 0) {
                return;
            }

            // Create the zip directory if it does not exist
            String zipDir = DiagnosticLogger.getZipDirectory();
            File pathFile = new File(zipDir);
            if (!pathFile.isDirectory()) {
                // Try & make dirs
                pathFile.mkdirs();
            }

            // Copy everything to a zip file
            File zipFile = new File(zipDir + "/upload.zip");
            // Merges every entry's metadata into one map. If the same key appears in two entries,
            // which value wins depends on the set's iteration order.
            Map<String, Value> allMetadata = new HashMap<String, Value>();

            List<File> allToZip = new ArrayList<>(pendingUploads.size());
            // Replaces the in-flight list with exactly the files going into this archive, so
            // onResult deletes only those.
            synchronized(uploadingFiles) {
                uploadingFiles.clear();
                for (Pair<String, Map<String, Value>> pair : pendingUploads) {
                    uploadingFiles.add(pair.first);
                    allToZip.add(new File(pair.first));
                    allMetadata.putAll(pair.second);
                }
            }
            // The same upload.zip path is reused each time. ZipUtils deletes any existing file at
            // that path before writing.
            try {
                zipFile.createNewFile();
                ZipUtils.zipFiles(allToZip, zipFile);
            } catch (IOException e) {
                // On a zip failure the whole queue and the in-flight list are discarded. The
                // source files stay on disk and are queued again on the next attempt.
                DiagnosticLogger.error("DiagnosticLogManager", String.format(Locale.ROOT, "Could not zip %s files for upload", pendingUploads.size()), e);
                pendingUploads.clear();
                synchronized(uploadingFiles) {
                    uploadingFiles.clear();
                }

                return;
            }

            // Removes the sensor list from the metadata before it is sent with the upload.
            stripSensorData(allMetadata);

            LogUploadTask task = new LogUploadTask(this, zipFile.getAbsolutePath(), allMetadata);
            // The request completes asynchronously through onResult or onError on this object. The
            // queue is cleared right after sending, so files queued later go into the next
            // archive.
            ApiManager.sendRequest(task);
            pendingUploads.clear();
        }
    }

    /** Schedule an upload in the near future and attempt the upload now (without waiting!!) */
    public void reschedule() {
        // Schedules a wake and registers for network changes, then tries at once. The immediate
        // try still goes through every check in attemptUpload.
        scheduleUpload();
        attemptUpload();
    }

    /** Upload all log categories */
    public void queueAllCategories() {
        // Takes a fresh metadata snapshot, separate from the one used in queueStandardLogs.
        Map<String, Value> metadata = host.collectDiagnostics();

        for (LoggerType loggerType: LoggerRegistry.getAllLoggers().keySet()) {
            if (loggerType != LoggerType.L_JAVA) {
                queueCategoryLogs(loggerType, metadata);
            }
        }
    }

    public void uploadNow() {
        DiagnosticLogger.warn("DiagnosticLogManager", "uploadDiagnosticLogsNow");
        // Skips the time, permission and in-progress checks and also sends archives that contain
        // only protected files.
        uploadPendingLogs(false);
    }

    /**
     * Registered through the host for network changes. The Android 8+ network callback passes a
     * null intent, and the intent is not read here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intent can be null in certain situations
        attemptUpload();
    }

    /**
     * The checks run in order: the period is not 0, the allowed time has been reached, the network
     * is permitted, and no other upload is running. The first check that fails logs a message and
     * returns without scheduling anything.
     */
    private void attemptUpload() {
        if (nextUploadTime == 0L) {
            DiagnosticLogger.info("DiagnosticLogManager", "Refusing to perform log upload - next diagnostic log upload period is 0");
            return;
        }

        // For example, with nextUploadTime at 5,000,000 and the clock at 4,000,000, the upload is
        // refused for another 1,000,000 ms.
        if (nextUploadTime > Clocks.wallClockMillis()) {
            DiagnosticLogger.info("DiagnosticLogManager", "Refusing to perform log upload - next diagnostic log upload period too far away");
            return;
        }

        if (!host.hasNetworkPermission(ignoreNetworkPermission)) {
            DiagnosticLogger.info("DiagnosticLogManager", "Refusing to perform log upload - network permission denied (ignore: " + ignoreNetworkPermission + ")");
            return;
        }

        if (!uploadInProgress.compareAndSet(false, true)) {
            DiagnosticLogger.info("DiagnosticLogManager", "Cannot upload logs - already in progress");
            return;
        }
        try {
            uploadPendingLogs(true);
        } catch (Exception e) {
            DiagLog.logThrowable(e);
            DiagnosticLogger.error("DiagnosticLogManager", "Failed to upload logs",e);
        } finally {
            // Runs whether or not the upload threw. Recording "now" as the cadence-change time
            // makes applySettings set nextUploadTime to now plus the cadence.
            try {
                host.getSettings().setLogUploadCadenceChanged(Clocks.wallClockMillis());
                applySettings(host.getSettings());
            } catch (Exception e) {
                DiagLog.logThrowable(e);
                DiagnosticLogger.error("DiagnosticLogManager", "Failed to reconfigure logs",e);
            }
            scheduleDelayedUpload();
            // Cleared only after rescheduling, so a concurrent call cannot start a second upload
            // partway through this bookkeeping.
            uploadInProgress.set(false);
        }
    }

    private void queueCategoryLogs(LoggerType loggerType, Map<String, Value> metadata) {
        String logsDir = DiagnosticLogger.getLogsDirectory();
        // Lists the non-empty .log files in logsDir whose names start with the category's logger
        // name. listFiles returns null if the directory cannot be read.
        File[] logFiles = new File(logsDir).listFiles(new LogFileFilter(loggerType.getLoggerName()));
        if (logFiles == null || logFiles.length <= 0) {
            return;
        }
        for (File file : logFiles) {
            queueFile(file.getAbsolutePath(), metadata);
        }
    }

    /**
     * Does nothing when uploads are disabled, including registering the network receiver.
     */
    private void scheduleUpload() {
        if (!uploadsEnabled) {
            return;
        }
        scheduleDelayedUpload();
        host.registerNetworkReceiver(this);
    }

    /**
     * Schedules an upload for some time in the future.
     *
     * Manually checks to ensure that if an upload is scheduled for before the allowed time, it is
     * set to after the allowed time
     */
    private void scheduleDelayedUpload() {
        if (!uploadsEnabled) {
            return;
        }
        uploadScheduled = true;
        // Converts the absolute allowed time into a delay from now. This is negative when the time
        // has already passed, or when nextUploadTime is 0.
        long scheduledTime = nextUploadTime - Clocks.wallClockMillis();
        // Check if the time scheduled is before the uploadPeriod
        // If so, schedule it for after the uploadPeriod, as uploads before that aren't allowed
        scheduledTime = Math.max(uploadPeriodMs, scheduledTime);

        host.scheduleUploadAt(scheduledTime, this);
    }

    /**
     * Returns false, without queueing, when the path is not an existing regular file. A null
     * metadata map is replaced by an empty one.
     */
    private boolean queueFile(String filename, Map<String, Value> metadata) {
        File file = new File(filename);
        if (metadata == null) {
            metadata = new HashMap<String, Value>();
        }
        if (!file.isFile()) {
            DiagnosticLogger.error("DiagnosticLogManager", "Could not open " + filename + " as file! Not queuing...");
            return false;
        }
        // Add this file to the list of files that will be uploaded and prevent access from other threads while we modify it
        synchronized(pendingUploads) {
            final Pair<String, Map<String, Value>> entry = new Pair(filename, metadata);
            pendingUploads.add(entry);
            return true;
        }
    }

    @Override
    public void onWake() {
        // The wake that was scheduled has now fired, so it is no longer pending.
        uploadScheduled = false;
        attemptUpload();
    }

    /**
     * Strip any sensor data included in our metadata, so log uploads do not include detailed
     * sensor availability.
     *
     * @param metadata metadata from metadataDumper#collectMetadataValues
     */
    private void stripSensorData(Map<String, Value> metadata) {
        // Removes only the "available_sensors" key. Other metadata is sent unchanged.
        metadata.remove("available_sensors");
    }

    /**
     * @param filePath the path of a file to consider
     * @return whether the given file path is considered to be rotating
     *          (i.e. regularly written to, so normal uploads are suppressed)
     */
    public boolean isProtectedLog(String filePath) {
        // Substring match, so any path containing one of these names counts, e.g.
        // "/x/melvovikTowerLog.txt.bak".
        if (filePath.contains("melvovikTowerLog.txt")) {
            return true;
        }
        if (filePath.contains("melvovikDiscardLog.txt")) {
            return true;
        }
        if (filePath.contains("melvovik_power_log.txt")) {
            return true;
        }
        // Also a substring test, so a path that contains the crash log path or the metadata file
        // path as part of a longer path still matches.
        if (filePath.contains(CrashHandler.getLogFilePath())) {
            return true;
        }
        if (filePath.contains(MetadataDumper.getMetadataFilePath())) {
            return true;
        }
        return false;
    }

    @Override
    public void onResult(String uploadFileName, BasicResult result) {
        // On success, each non-protected source file is deleted and then the archive itself. Files
        // that fail to delete are only logged.
        if (result.isResult()) {
            synchronized (uploadingFiles) {
                for (String path : uploadingFiles) {
                    if (isProtectedLog(path)) {
                        // protected files are not deleted after upload
                        continue;
                    }
                    File uploadingFile = new File(path);
                    if (!uploadingFile.delete()) {
                        DiagnosticLogger.warn("DiagnosticLogManager", "Failed to delete " + path);
                    }
                }
                uploadingFiles.clear();
            }
            File uploadFile = new File(uploadFileName);
            if (!uploadFile.delete()) {
                DiagnosticLogger.warn("DiagnosticLogManager", "Failed to delete log archive: " + uploadFileName);
            }
        } else {
            // A false result is handled the same way as a transport error.
            this.onError(uploadFileName, new Throwable("Basic result from Platform was false (no further Exception information)"));
        }
    }

    /**
     * Deletes only the archive. The source files stay on disk, so the next queueing pass picks
     * them up again. A null throwable or message is logged as "null".
     */
    @Override
    public void onError(String name, Throwable e) {
        String message = "null";
        if (e != null && e.getMessage() != null) {
            message = e.getMessage();
        }
        DiagnosticLogger.error("DiagnosticLogManager", "Could not upload: " + name + " Exception: " + message);

        File uploadFile = new File(name);
        DiagnosticLogger.info("DiagnosticLogManager", "Deleted archive: " + name + " (" + uploadFile.delete() + "). Leaving any un-uploaded files and metadata in place.");

        synchronized (uploadingFiles) {
            uploadingFiles.clear();
        }
    }

    public void applySettings(CorePreferences settings) {
        applySettingsWithTime(settings, true);
    }

    /**
     * When update_time is false, the current nextUploadTime is kept. Otherwise, for example, a
     * change time of 1,000,000 plus a cadence of 3,600,000 gives 4,600,000.
     */
    public void applySettingsWithTime(CorePreferences settings, boolean update_time) {
        if(settings.isLogUploadEnabled()) {
            if (update_time) {
                nextUploadTime = settings.getLogUploadCadenceChanged() + settings.getLogUploadCadence();
            }
            uploadsEnabled = true;
            // Avoids asking for a second wake while one is already pending.
            if (!uploadScheduled) {
                scheduleDelayedUpload();
            }
        }
        else {
            // Setting the time to 0 makes any wake that fires later stop at the first check in
            // attemptUpload.
            uploadsEnabled = false;
            nextUploadTime = 0L;
        }
        setIgnoreNetworkPermission(settings.isLogUploadIgnoreWifi());
    }

    public void setIgnoreNetworkPermission(boolean shouldIgnore) {
        ignoreNetworkPermission = shouldIgnore;
    }

    public interface LogUploadHost {
        /**
         * Collate and return all the information needed to be provided to the cloud
         * @return collected metadata
         */
        Map<String, Value> collectDiagnostics();

        /**
         * Fetch the current app settings
         * @return settings
         */
        CorePreferences getSettings();

        /**
         * ignoreWifi is the flag from settings; how it affects the answer is left to the host.
         */
        boolean hasNetworkPermission(boolean ignoreWifi);

        void registerNetworkReceiver(BroadcastReceiver receiver);

        /**
         * Schedule a wake up event in the future
         * @param millisFromNow offset from now in ms
         * @param listener to be called when the event occurs
         */
        void scheduleUploadAt(Long millisFromNow, WakeWatcher listener);
    }

    /**
     * Accepts names that start with the prefix (any name passes when the prefix is null or empty),
     * contain ".log" anywhere and belong to a file with non-zero length.
     */
    public static class LogFileFilter implements FilenameFilter {
        final String prefix;

        public LogFileFilter(String logPrefix) {
            prefix = logPrefix;
        }

        @Override
        public boolean accept(File file, String s) {
            if (prefix != null && prefix.length() > 0) {
                // The prefix must sit at index 0. For example, with prefix "abc", "abc_1.log"
                // passes but "xabc.log" does not.
                if (s.indexOf(prefix) != 0) {
                    return false;
                }
            }
            int extension = s.indexOf(".log");
            String fullFile = file + "/" + s;
            File logFile = new File(fullFile);
            // File.length() returns 0 for a missing file, so both empty and missing files are
            // rejected.
            long fileSz = logFile.length();
            return ((extension != -1) && (fileSz != 0));
        }
    }

    public static class DefaultLogUploadHost implements LogUploadHost {

        private final TelematicsCore app;
        private final WakeScheduler alarmScheduler;
        private BroadcastReceiver registeredNetworkReceiver;

        public DefaultLogUploadHost(TelematicsCore app, WakeScheduler alarmScheduler) {
            this.app = app;
            this.alarmScheduler = alarmScheduler;
        }

        @Override
        public Map<String, Value> collectDiagnostics() {
            // Runs dump before reading the values on the same MetadataDumper instance.
            MetadataDumper metadataAgent = new MetadataDumper(app);
            metadataAgent.dump();
            return metadataAgent.collectMetadataValues();
        }

        @Override
        public CorePreferences getSettings() {
            return app.getPreferences();
        }

        @Override
        public boolean hasNetworkPermission(boolean ignoreWifi) {
            return AndroidUtils.isUploadAllowed(app, ignoreWifi);
        }

        @Override
        public void registerNetworkReceiver(BroadcastReceiver networkChangeReceiver) {
            // Compares by identity, so passing the same receiver again does not register it a
            // second time.
            if (registeredNetworkReceiver == networkChangeReceiver) {
                return;
            }
            registeredNetworkReceiver = networkChangeReceiver;
            // Android 8 and later use a default-network callback, which calls onReceive with a
            // null intent when a network becomes available or is lost. Older versions register for
            // the connectivity broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ConnectivityManager cm = (ConnectivityManager) app.getHost().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            networkChangeReceiver.onReceive(app.getHost(), null);
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            networkChangeReceiver.onReceive(app.getHost(), null);
                        }
                    };
                    cm.registerDefaultNetworkCallback(callback);
                }
            } else {
                IntentFilter networkChangeFilter;
                networkChangeFilter = new IntentFilter();
                networkChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                app.getHost().registerReceiver(networkChangeReceiver, networkChangeFilter);
            }
        }

        @Override
        public void scheduleUploadAt(Long millisFromNow, WakeWatcher listener) {
            // The delay is relative to now, and the wake is tagged with this class's name.
            alarmScheduler.register(app.getHost(), listener, millisFromNow, "DiagnosticLogManager");
        }
    }
}
