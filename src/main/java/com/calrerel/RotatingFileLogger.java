/*
 * Appends text to log files named from the logger type and the opening time, optionally formatting
 * each message and passing bytes through a BinaryLogSink. Every write goes through the
 * synchronized writeBytes, which opens a file lazily and starts a new one once the rotation
 * deadline passes or more than 3 MiB were written. Closing a file starts a background cleanup of
 * this logger's old files. init must run before any write.
 */
package com.calrerel;

import android.util.Log;

import com.vallarex.ApiCacheItem;
import com.common.FileUtil;
import com.symeria.DiagnosticLogger;
import com.zenbevex.Clocks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RotatingFileLogger {

    /**
     * 3 × 1,048,576 = 3,145,728 bytes; it is tested before each write, so a file can exceed it by
     * up to one write.
     */
    private static final long MAX_FILE_SIZE = (long) (1024 * 1024 * 3);
    /**
     * Compared with the size of every regular file in the logs directory, not only this logger's
     * files.
     */
    private static final long MAX_DIRECTORY_SIZE = (long) (1024 * 1024 * 100);

    private FileOutputStream stream;
    private Pattern filePattern;
    private File currentFile;

    private RotationPeriod rotationPeriod;
    private long nextRotationTime;
    private long bytesWritten = 0;

    private long maxFileAge;

    private boolean ready = false;
    private Thread rotationThread;

    private LogFormatter lineFormatter = null;
    private BinaryLogSink encoder;
    private LoggerType loggerType;

    private String fileName() {
        return String.format(Locale.UK, "%s_%s.log", loggerType.getLoggerName(), createDateFormat().format(Clocks.wallClockMillis()));
    }

    private void rotateIfNeeded() throws IOException {
        if (nextRotationTime <= Clocks.wallClockMillis() || MAX_FILE_SIZE < bytesWritten) {
            // A deadline passing with nothing written keeps the current file and only moves the
            // deadline forward.
            if (bytesWritten == 0) {
                setRotationPeriod(rotationPeriod);
            } else {
                openNewFile();
            }
        }
    }

    private void openNewFile() throws IOException {
        closeCurrentFile();
        bytesWritten = 0;
        try {
            currentFile = new File(DiagnosticLogger.getLogsDirectory() + fileName());
            stream = new FileOutputStream(currentFile);
            if (encoder != null) {
                encoder.prepare(stream);
            }
        } catch (IOException ioe) {
            // Clearing these makes the next write try to open a file again.
            bytesWritten = 0;
            currentFile = null;
            if (stream != null) FileUtil.closeQuietly(stream);
            stream = null;
            throw ioe;
        }
        // The deadline counts from when this file opened, so DAILY means 24 hours after opening,
        // not at midnight.
        setRotationPeriod(rotationPeriod);
    }

    public synchronized void close() {
        try {
            closeCurrentFile();
        } catch (IOException ignored) {
        }
    }

    private void writeFormatted(String message) throws IOException {
        writeBytes((lineFormatter != null
                ? lineFormatter.formatSimple(new Date(Clocks.wallClockMillis()), message)
                : message)
                .getBytes());
    }

    private void closeCurrentFile() throws IOException {
        if (stream != null) {
            // finish sits in try/finally, so the stream is closed and cleared even if finish
            // throws; that exception then reaches the caller.
            try {
                if (encoder != null) {
                    encoder.finish(stream);
                }
            } finally {
                FileUtil.closeQuietly(stream);
                stream = null;
                currentFile = null;
            }
        }
        bytesWritten = 0;

        if (currentFile != null) {
            currentFile = null;
        }
        // At most one cleanup thread per logger runs; a close during a running cleanup starts
        // none.
        if (rotationThread == null || !rotationThread.isAlive()) {
            rotationThread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    cleanupOldFiles();
                                                } catch (IOException e) {
                                                    Log.w("Logger", "File rotation exception", e);
                                                }
                                            }
                                        }

            );
            rotationThread.start();
        }
    }

    void init(LoggerType loggerType, RotationPeriod rotationPeriod) {
        this.loggerType = loggerType;
        File dir = new File(DiagnosticLogger.getLogsDirectory());
        dir.mkdirs();
        filePattern = Pattern.compile(String.format(Locale.UK, "%s_([0-9\\-_:]+).log", loggerType.getLoggerName()));

        // The rotation period is set before the age because setMaxFileAge reads nextRotationTime
        // and rotationPeriod; the default age is seven times ApiCacheItem.ONE_DAY_MILLIS.
        rotationThread = null;
        setRotationPeriod(rotationPeriod);
        setMaxFileAge(ApiCacheItem.ONE_DAY_MILLIS * 7);
        ready = true;
    }

    private SimpleDateFormat createDateFormat() {
        // A new instance per call, since SimpleDateFormat is not thread-safe and cleanup runs on
        // another thread.
        return new SimpleDateFormat("d-M-y_HH-mm-ss", Locale.UK);
    }

    void cleanupOldFiles() throws IOException {
        long maxAge = getMaxFileAge();

        long expiredTime = Clocks.wallClockMillis() - maxAge;

        File[] files;
        try {
            files = new File(DiagnosticLogger.getLogsDirectory()).listFiles();
        } catch (Exception e) {
            throw new IOException("Error: " + e);
        }
        if (files == null) {
            return;
        }

        // Files are deleted in the order this sort leaves them, which decides which go first when
        // the directory is over the size limit.
        FileUtil.sortFilesByAge(files);
        long totalSize = 0;
        for (File f : files) {
            if (f == null) continue;
            if (f.isDirectory()) continue;
            totalSize += f.length();
        }

        for (File f : files) {
            if (f == null) continue;
            if (f.isDirectory()) continue;
            String name = f.getName();

            Matcher matcher = filePattern.matcher(name);

            if (!matcher.matches()) continue;
            if (matcher.groupCount() <= 0) continue;

            String dateStr = matcher.group(1);
            Date date;
            try {
                date = createDateFormat().parse(dateStr);
            } catch (ParseException e) {
                // older files used colons in the time part
                try {
                    date = new SimpleDateFormat("d-M-y_HH:mm:ss", Locale.UK).parse(dateStr);
                } catch (ParseException e2) {
                    continue;
                }
            }
            boolean isExpired = date.getTime() < expiredTime;
            // A matched file is removed when it is expired or the running total is still above the
            // limit; at 105 MiB, this logger's files are removed in sorted order until the total
            // is at most 100 MiB, and expired ones regardless.
            if (MAX_DIRECTORY_SIZE < totalSize || isExpired) {
                long fileSize = f.length();
                if (f.delete()) {
                    totalSize -= fileSize;
                }
            }
        }
    }

    public void writeLine(String message) throws IOException {
        writeFormatted(message + "\n");
    }

    public void write(String message) throws IOException {
        writeFormatted(message);
    }

    private synchronized void writeBytes(byte[] bytes) throws IOException {
        if (!ready) {
            throw new IOException("not ready");
        }
        // exists() also catches a current file removed by cleanup or from outside, and writing
        // continues in a new file.
        if (currentFile == null || !currentFile.exists()) {
            openNewFile();
        }
        rotateIfNeeded();
        if (encoder != null) {
            encoder.writeChunk(stream, bytes);
        } else {
            stream.write(bytes);
        }
        bytesWritten += bytes.length;
    }

    public void setFormatEnabled(boolean enabled) {
        lineFormatter = enabled ? new LogFormatter() : null;
    }

    private void setRotationPeriod(RotationPeriod period) {
        this.rotationPeriod = period;
        this.nextRotationTime = period.nextRotationTime();
    }

    public void setMaxFileAge(long ms) {
        // An age shorter than the time left to the next rotation is replaced by the full period:
        // DAILY just after init with one hour gives 86,400,000 ms.
        if (Clocks.wallClockMillis() + ms < nextRotationTime) {
            ms = rotationPeriod.getDurationInMs();
        }
        this.maxFileAge = ms;
    }

    public void setEncoder(BinaryLogSink logSink) {
        // Not synchronized, and prepare only runs when a file opens, so set the encoder before the
        // first write.
        this.encoder = logSink;
    }

    public long getMaxFileAge() {
        return maxFileAge;
    }
}
