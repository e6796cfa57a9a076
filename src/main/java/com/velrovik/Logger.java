/*
 * A static logging facade. Each level method calls the private log hook, which has an empty body,
 * and then forwards to DiagnosticLogger, returning its int result. verbose, debug and
 * verboseWithThrowable forward only when DiagnosticLogger.isLoggable(8) is true, and return 0
 * otherwise. info, warn, error and errorWithThrowable forward unconditionally.
 */
package com.velrovik;

import android.util.Log;
import android.util.SparseArray;

import com.symeria.DiagnosticLogger;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Logger {
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm.ss.SSS", Locale.getDefault());
    /**
     * Keyed by the platform Log level constants and filled by initLevels.
     */
    private static SparseArray<String> levelNames = new SparseArray<>();

    /**
     * Maps platform log levels to one-letter names; DsdManagerAdapter calls this before its first log
     * line.
     */
    public static void initLevels() {
        Logger.levelNames.put(Log.VERBOSE, "V");
        Logger.levelNames.put(Log.DEBUG, "D");
        Logger.levelNames.put(Log.INFO, "I");
        Logger.levelNames.put(Log.WARN, "W");
        Logger.levelNames.put(Log.ERROR, "E");
    }

    private static void log(int level, String tag, String text) {
    }

    public static int verbose(String tag, String msg) {
        int b = 0;
        log(Log.VERBOSE, tag, msg);
        // When this check fails nothing reaches DiagnosticLogger, and the method returns 0.
        if (DiagnosticLogger.isLoggable(8)) {
            b = DiagnosticLogger.verbose(tag, msg);
        }
        return b;
    }

    public static int debug(String tag, String msg) {
        int b = 0;
        log(Log.DEBUG, tag, msg);
        if (DiagnosticLogger.isLoggable(8)) {
            b = DiagnosticLogger.debug(tag, msg);
        }
        return b;
    }

    public static int info(String tag, String msg) {
        log(Log.INFO, tag, msg);
        return DiagnosticLogger.info(tag, msg);
    }

    public static int warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
        return DiagnosticLogger.warn(tag, msg);
    }

    public static int error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
        return DiagnosticLogger.error(tag, msg);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        // The stack trace goes only to the local hook. DiagnosticLogger receives the plain message
        // without the throwable.
        log(Log.ERROR, tag, DiagnosticLogger.formatWithStackTrace(msg, tr));
        return DiagnosticLogger.error(tag, msg);
    }

    public static int verboseWithThrowable(String tag, String msg, Throwable tr) {
        int b = 0;
        log(Log.VERBOSE, tag, DiagnosticLogger.formatWithStackTrace(msg, tr));
        if (DiagnosticLogger.isLoggable(8)) {
            // Unlike errorWithThrowable, this passes the throwable on to DiagnosticLogger.
            b = DiagnosticLogger.verbose(tag, msg, tr);
        }
        return b;
    }

    public static String stackTrace(Throwable e) {
        return DiagnosticLogger.stackTraceToString(e);
    }
}
