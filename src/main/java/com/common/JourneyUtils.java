/*
 * Appends single text lines to two rotating log files in the diagnostic logs directory, one for
 * discarded journeys and one for cell tower switches. Both public methods build a line and call
 * appendToLog, which fixes the size limit at 1 MiB and passes everything to appendToRotatingLog.
 * That method, synchronized on the class, appends the line and then renames the file to its backup
 * name once the limit is reached, so one backup generation at most is kept and the next write
 * starts a fresh file.
 */
package com.common;

import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;
import com.symeria.DiagnosticLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * Utils class to help with logging of discarded journeys and cell tower switches
 *
 */
public class JourneyUtils
{
	private static final ThreadLocal<DecimalFormat> decimalFormat = new ThreadLocal<DecimalFormat>() {
		@Override
		protected DecimalFormat initialValue() {
			return new DecimalFormat("#.#");
		}
	};

	/**
	 * Appends a line to the log. If the log file reaches maxByteSize, delete the backup and set the current to the backup.
	 * Fresh current will then be written to.
	 */
	@Deprecated
	private synchronized static void appendToRotatingLog(String filename, String backup, String line, String logsDir, long maxByteSize)
	{
		final File logsDirFile = new File(logsDir);
		// logsDir is joined to file names by plain concatenation, so it has to end with a path
		// separator; the result of mkdirs is not checked.
		logsDirFile.mkdirs();

		// FileWriter opens in append mode, and try-with-resources closes the writer even when
		// println fails.
		try(final PrintWriter logWriter = new PrintWriter(new FileWriter(logsDir + filename, true))) {
			logWriter.println(line);
		} catch (Throwable t) {
			// write failures are only logged
			DiagnosticLogger.debug(JourneyUtils.class.getSimpleName(), "AC-70 Writing to log failed ", t);
		}

		// rotate if we have exceeded max size
		try {
			final File logFile = new File(logsDir + filename);
			// Rotation runs after the write, so the line that crosses the limit ends up in the
			// backup; with 1,048,576 bytes, a 1,048,570-byte file plus a 20-byte line reaches
			// 1,048,590 and is renamed.
			if (logFile.exists() && logFile.length() >= maxByteSize) {
				final File backupLogFile = new File(logsDir + backup);
				// The old backup is deleted first because File.renameTo onto an existing file
				// behaves differently across platforms.
				if (backupLogFile.exists()) backupLogFile.delete();
				logFile.renameTo(backupLogFile);
			}
		} catch (Throwable t) {
			DiagnosticLogger.debug(JourneyUtils.class.getSimpleName(), "AC-70 Error rotating logfiles", t);
		}
	}

	@Deprecated
	private synchronized static void appendToLog(String filename, String backup, String line, String logsDir) {
		// 1024 * 1024 is 1,048,576 bytes.
		appendToRotatingLog(filename, backup, line, logsDir, 1024 * 1024);
	}

	/**
	 * Logs discarded journeys.
	 */
	public static void logDiscardedJourney(TriggerMode startNotice, TriggerMode stopNotice, ConnectionEvent startCatalyst, ConnectionEvent stopCatalyst, String clientId, Date startTime, Date endTime, double distance)
	{
		final String fileName = "melvovikDiscardLog.txt";
		final String backupName = "melvovikDiscardLogBackup.txt";

		// Null notices and catalysts get distinct placeholders so every field of the line is
		// always present.
		final String startTypeStr = startNotice == null ? "NullStart" : startNotice.toString();
		final String startCatalystStr = startCatalyst == null ? "NullStartCatalyst" : startCatalyst.toString();
		final String stopTypeStr = stopNotice == null ? "NullStop" : stopNotice.toString();
		final String stopCatalystStr = stopCatalyst == null ? "NullStopCatalyst" : stopCatalyst.toString();

		// Dates use Date.toString and distance uses plain double concatenation, so a line reads
		// like "CLIENT_ID=c1,DISTANCE=2.5,START_TIME=...,JOURNEY_STOP_TYPE=NullStop".
		final String logLine = "CLIENT_ID=" + clientId + ",DISTANCE=" + distance + ",START_TIME=" + startTime
				+ ",END_TIME=" + endTime + ",JOURNEY_START_TYPE=" + startTypeStr + ",JOURNEY_START_CATALYST="
				+ startCatalystStr + ",JOURNEY_STOP_CATALYST=" + stopCatalystStr + ",JOURNEY_STOP_TYPE=" + stopTypeStr;
		DiagnosticLogger.info(JourneyUtils.class.getSimpleName(), "AC-70 Discarding Journey: " + logLine);

		final String logsDir = DiagnosticLogger.getLogsDirectory();

		appendToLog(fileName, backupName, logLine, logsDir);
	}

	public static void logTowerSwitch(final long timeStamp, final String oldTower, final String newTower, final double latitude, final double longitude)
	{
		final String fileName = "melvovikTowerLog.txt";
		final String backupName = "melvovikTowerLogBackup.txt";

		String line;
		// Pipe-separated fields in the order old tower, new tower, timestamp, latitude, longitude.
		line = oldTower + "|" + newTower + "|" + timeStamp + "|" + latitude + "|" + longitude;

		final String logsDir = DiagnosticLogger.getLogsDirectory();
		
		// An empty logs directory only produces a debug message; the append below is still
		// attempted.
		if (logsDir.equals(""))
		{
			DiagnosticLogger.debug(JourneyUtils.class.getSimpleName(), " Unable to log cell switch");
		}
		
		appendToLog(fileName, backupName, line, logsDir);
	}
}
