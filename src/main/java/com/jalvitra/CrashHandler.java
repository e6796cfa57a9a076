/*
 * A process-wide uncaught exception handler; the constructor installs it as the default and keeps
 * the previous default to pass crashes on to. On a crash it first updates a per-day crash count in
 * CrashPreferences, but only after setStartedFromScheduler has been called. It then logs to
 * logcat, flushes DiagnosticLogger, writes the time and stack trace to uncaughtException.log in
 * the logs directory, and hands the crash to the previous handler. Each step has its own catch, so
 * an exception in one step does not stop the later ones or the hand-off.
 */
package com.jalvitra;

import android.util.Log;

import com.common.DateUtils;
import com.symeria.DiagnosticLogger;
import com.drarorio.core.CrashPreferences;
import com.zenbevex.Clocks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Date;

import kotlin.Unit;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "ExceptionCatcher";

	private boolean started = false;

	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final CrashPreferences crashPrefs;

	public CrashHandler(CrashPreferences prefs)
	{
        // Captured before replacing it; if a second CrashHandler is constructed, it chains to the
        // first.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.crashPrefs = prefs;
	}

	public static String getLogFilePath() {
		return DiagnosticLogger.getLogsDirectory() + "uncaughtException.log";
	}

	private void updateCrashCount() {
		final long now        = Clocks.wallClockMillis();
		final long lastCrashMillis = crashPrefs.getLastCrashDate();
		// For example a last crash earlier today with count 2 becomes 3, while a last crash on
		// another day resets the count to 1; either way now becomes the last crash date.
		final int count      = crashPrefs.getCrashesOnRestart();
		crashPrefs.transact(true, editor -> {
			if(DateUtils.isSameDay(now, lastCrashMillis)) {
				DiagnosticLogger.info(TAG, "Last crash was today, incrementing count.");
				editor.setCrashesOnRestart(count + 1);
			} else {
				DiagnosticLogger.info(TAG, "Last crash was not today. Resetting crash count to 1");
				editor.setCrashesOnRestart(1);
			}
			DiagnosticLogger.debug(TAG, "Updating last crash date");
			editor.setLastCrashDate(now);
			return Unit.INSTANCE;
		});
	}

	public void setStartedFromScheduler()
	{
		DiagnosticLogger.info(TAG, "setStartedFromScheduler called");
		this.started = true;
	}

	void logError(String msg, Throwable th) {
		Log.e(TAG, msg, th);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			if (this.started) {
			    DiagnosticLogger.info(TAG, "Crash occurred after restarting from the Scheduler");
				updateCrashCount();
			}
		} catch (Exception e) {
			logError("Exception occurred while updating crash prefs", e);
		}
		logError("Uncaught exception detected", throwable);
        try {
            final String filename = getLogFilePath();
            final File logfile = new File(filename);
            try {
                DiagnosticLogger.flush();
            }
            catch (Exception flusherr) {
                // The flush exception itself is not passed to logError.
                logError("Failed to flush logs", null);
            }
            try {
                // PrintStream(File) truncates the file, so it only ever holds the latest crash.
                final PrintStream ps = new PrintStream(logfile);
                ps.println(new Date());
                throwable.printStackTrace(ps);
                ps.flush();
                ps.close();
            }
            catch (FileNotFoundException fnf) {
                logError("Couldn't log exception to file", fnf);
            }
        }
        catch (Exception err) {
            logError("Could not handle uncaught exception", err);
        }
        // Passing the throwable on keeps the previous handler's behaviour after this one has
        // logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
	}
}
