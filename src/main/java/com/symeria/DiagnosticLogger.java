/*
 * Static logger that sends each accepted message to Android's logcat and, once set up, also
 * appends a timestamped line to a rotating file under the app's external files directory.
 * initialize resolves that directory and marks the logger ready; configure sets the level bitmask
 * and file retention; the file logger itself is obtained lazily by ensureStarted on the first
 * message that passes the level check. The log methods pass a level bit and a logcat priority to
 * logInternal, which filters by the bitmask, writes to logcat, then to the file. All state is
 * static and shared by every caller.
 */
package com.symeria;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SparseArrayCompat;

import com.melrefen.KeyStoreCipher;
import com.common.AndroidUtils;
import com.common.BuildUtils;
import com.core.CorePreferences;
import com.jalvitra.DiagLog;
import com.calrerel.LogFormatter;
import com.calrerel.LoggerRegistry;
import com.calrerel.LoggerType;
import com.calrerel.RotatingFileLogger;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DiagnosticLogger {

    private static final LogFormatter formatter = new LogFormatter();
    private static final AtomicBoolean startInProgress = new AtomicBoolean(false);
    private static final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Retention period saved by configure while no file logger exists; -1 means nothing is
     * pending, and ensureStarted applies any other value once the logger is created.
     */
    private static long pendingLogId = -1;

    private static RotatingFileLogger logger;
    private static String baseDirectory;
    /**
     * Bitmask of enabled level bits; Integer.MAX_VALUE has every low bit set, so until setMinLevel
     * is called all four levels pass.
     */
    private static int minLevel = Integer.MAX_VALUE;
    private static boolean debugMode;
    private static final SparseArrayCompat<Integer> levelMappings = new SparseArrayCompat<>();
    // Android log priority -> level bit (1 error, 2 warn, 4 info, 8 verbose)
    static {
        levelMappings.append(Log.ERROR, 1);
        levelMappings.append(Log.WARN, 2);
        levelMappings.append(Log.INFO, 4);
        levelMappings.append(Log.VERBOSE, 8);
        // DEBUG shares the verbose bit, so debug messages are enabled and disabled together with
        // verbose ones.
        levelMappings.append(Log.DEBUG, 8);
    }

    /**
     * Set only by initialize with configure true; until then ensureStarted refuses to open the
     * file logger, though logcat output still happens.
     */
    private static boolean initialized = false;

    /**
     * Initialize the logger.
     *
     * @param context    The application's context
     * @param debugMode whether the application is in debug mode
     */
    public static void initialize(final Context context, final boolean debugMode) {
        initialize(context, debugMode, true);
    }

    public static int info(String tag, String msg) {
        return logInternal(4, Log.INFO, tag, msg);
    }
    public static int verbose(String tag, String msg, Throwable tr) {
        return logInternal(8, Log.VERBOSE, tag, msg, tr);
    }

    public static int verbose(String tag, String msg) {
        return logInternal(8, Log.VERBOSE, tag, msg);
    }

    private static void resolveBaseDirectory(Context context) {

        File dir = null;
        // With a null context or no external storage, baseDirectory stays null, as initialize has
        // just set it, so file logging stays off.
        if (context == null) {
            DiagLog.logError("L - null context");
            return;
        }
        dir = context.getExternalFilesDir(null);

        if (dir != null) {
            baseDirectory = dir.getAbsolutePath();
        } else {
            DiagLog.logError("L - no external");
        }
    }


    public static int info(String tag, String msg, Throwable tr) {
        return logInternal(4, Log.INFO, tag, msg, tr);
    }


    public interface MessageSupplier {
        String get();
    }


    public static int verboseIfEnabled(String tag, String msg) {
        if (BuildUtils.isEnabled()) {
            return verbose(tag, msg);
        }
        return 0;
    }


    public static int warn(String tag, String msg, Throwable tr) {
        return logInternal(2,  Log.WARN, tag, msg, tr);
    }

    /**
     * Initialise the logger.
     *
     * @param context   The application's context
     * @param debugMode whether the application is in debug mode
     * @param configure whether to store the debug mode and mark the logger as initialized
     */
    public static void initialize(final Context context, final boolean debugMode, boolean configure) {
        baseDirectory = null;
        resolveBaseDirectory(context);
        checkDebuggable(context);

        // With configure false, debugMode and initialized keep their previous values, so a first
        // call made this way leaves file logging disabled.
        if (configure) {
            DiagnosticLogger.debugMode = debugMode;
            DiagnosticLogger.initialized = true;
        }
    }

    public static String getLogsDirectory() {

        if (!TextUtils.isEmpty(baseDirectory)) {
            return baseDirectory + "/floowdiagnostics/floowlogs/";
        }
        return "";
    }
    private static boolean ensureStarted() {
        if (baseDirectory == null || !initialized) {
            return false;
        }
        // Both flags set means setup already succeeded; startInProgress alone means another call
        // is mid-setup, so this call skips the file instead of waiting.
        if (startInProgress.get() && started.get()) {
            return true;
        }
        if (startInProgress.get()) {
            return false;
        }
        startInProgress.set(true);
        String path = getLogsDirectory();
        File directory = new File(path);
        directory.mkdirs();

        try {
            logger = LoggerRegistry.getLogger(LoggerType.L_JAVA);
            if (pendingLogId != -1) {
                logger.setMaxFileAge(pendingLogId);
            }
        } catch (Exception x) {
            Log.e("L", "Could not start logging: " + x);

            // Both flags are reset so the next logged message tries setup again.
            started.set(false);
            startInProgress.set(false);
            return false;
        }

        started.set(true);
        return true;
    }


    /**
     * Sets KeyStoreCipher.keyRebuildAllowed when the app's flags include FLAG_ALLOW_BACKUP and
     * never resets it to false; a missing package or a null context is ignored.
     */
    private static void checkDebuggable(final Context context) {
        String packageName;
        try {
            packageName = context.getPackageName();
            int flags = context.getPackageManager()
                    .getPackageInfo(packageName, 0).applicationInfo.flags;
            if ((flags & ApplicationInfo.FLAG_ALLOW_BACKUP) != 0) {
                KeyStoreCipher.keyRebuildAllowed = true;
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException ne) {
        }
    }

    public static int error(String tag, Throwable tr) {
        // This overload logs with bit 1 and Log.ERROR, so the error bit decides whether it appears.
        return logInternal(1, Log.ERROR, tag, (String) null, tr);
    }
    public static int error(String tag, String msg) {
        return logInternal(1, Log.ERROR, tag, msg);
    }
    public static int error(String tag, String msg, Throwable tr) {
        return logInternal(1, Log.ERROR, tag, msg, tr);
    }

    private static int logInternal(int level, int logLevel, String tag, String msg) {
        return logInternal(level,logLevel,tag,msg,null);
    }

    public static String getZipDirectory() {
        if (!TextUtils.isEmpty(baseDirectory)) {
            return baseDirectory + "/floowdiagnostics/floowzip/";
        }
        return "";
    }

    private static int logInternal(int level, int logLevel, String tag, String msg, Throwable tr) {
        // Example: with minLevel 3 (error and warn bits), an info call has level 4, and 4 & 3 is
        // 0, so it returns 0 and nothing reaches logcat or the file.
        if (!isLoggable(level)) {
            return 0;
        }

        if (tr != null) {
            msg = formatWithStackTrace(msg, tr);
            DiagLog.logThrowable(tr);
        }

        String type;

        // Logcat output happens before the file write and does not depend on it; its return value
        // is what the caller gets even if the file write fails.
        int res = Log.println(logLevel, tag, msg);
        try {
            if (ensureStarted()) {
                switch(level) {
                    case 1: type = "ERROR"; break;
                    case 2:  type = "WARN"; break;
                    case 4:  type = "INFO"; break;
                    case 8:  type = "VERBOSE"; break;
                    default: type = "UNKNOWN";
                }
                // Each file line carries the thread name and tag before the message; formatLine
                // then adds the current time and the type name, which is UNKNOWN for any level
                // other than the four single bits.
                String message = " ThreadId:" + Thread.currentThread().getName() + " | " + tag + " " + msg;

                if (logger!=null) {
                    String formattedLogLine = formatter.formatLine(new Date(), type, message);

                    logger.write(formattedLogLine);
                }
            }

        }
        catch(Throwable e) {
            Log.e("L","Failed to write line",e);
        }
        return res;
    }

    private static int logLazyInternal(int level, int logLevel, String tag, MessageSupplier messageSupplier, Throwable t) {
        // Checks the level before calling the supplier, so a costly message is built only when its
        // level is enabled.
        if (!isLoggable(level)) {
            return 0;
        }
        return logInternal(level, logLevel, tag, messageSupplier.get(), t);
    }

    public static int verbose(String tag, MessageSupplier messageSupplier) {
        return logLazyInternal(8, Log.VERBOSE, tag, messageSupplier, null);
    }

    public static int info(String tag, MessageSupplier messageSupplier) {
        return logLazyInternal(4, Log.INFO, tag, messageSupplier, null);
    }

    public static int warn(String tag, String msg) {
        return logInternal(2, Log.WARN, tag, msg);
    }


    public static int debug(String tag, String msg) {
        return logInternal(8, Log.DEBUG, tag, msg);
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return logInternal(8, Log.DEBUG, tag, msg, tr);
    }
    public static int log(int priority, String tag, String msg) {
        // A priority with no entry, such as Log.ASSERT, falls back to the verbose bit 8, while
        // logcat still receives the original priority.
        int childLevel = levelMappings.get(priority, 8);
        return logInternal(childLevel, priority, tag, msg);
    }
    public static int log(int priority, String tag, String msg, Throwable t) {
        int childPriority = levelMappings.get(priority, 8);
        return logInternal(childPriority, priority, tag, msg, t);
    }

    public static String stackTraceToString(Throwable th) {
        return Log.getStackTraceString(th);
    }

    public static String formatWithStackTrace(String message, Throwable throwable) {
        if (message != null) {
            // Example: message "sync failed" gives "sync failed - Stacktrace: " followed by the
            // report; a null message drops the prefix.
            return message + " - " + "Stacktrace: " + AndroidUtils.getStackTraceReport(throwable);
        }
        return "Stacktrace: " + AndroidUtils.getStackTraceReport(throwable);
    }



    public static void flush() {
        if (logger!=null) {
            logger.close();
        }
    }

    // return true if logging is enabled for the level
    public static boolean isLoggable(int level) {
        if ((level & getMinLevel()) != 0) {
            return true;
        }
        return false;
    }

    public static void setMinLevel(int level) {
        minLevel = level;
    }

    public static int getMinLevel() {
        return minLevel;
    }

    public static void configure(CorePreferences prefs, boolean testMode) {

        DiagnosticLogger.setMinLevel(prefs.getLogLevel());
        if (testMode || prefs.isLogLevelVerboseOverride()) {
            DiagnosticLogger.setMinLevel(Integer.MAX_VALUE);
        }
        // An existing logger gets the retention period at once; otherwise it waits in pendingLogId
        // for ensureStarted. LoggerRegistry receives it in both cases.
        if (logger!=null) {
            logger.setMaxFileAge(prefs.getLogRetentionPeriod());
        }
        else {
            pendingLogId = prefs.getLogRetentionPeriod();
        }
        LoggerRegistry.setMaxFileAge((prefs.getLogRetentionPeriod()));

    }

    public static boolean getDebugMode() {
        return debugMode;
    }
}
