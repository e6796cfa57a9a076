/*
 * Formats log lines as a timestamp, a severity and a message, ending in a newline. The date
 * pattern has an unpadded day and month, a full year, and time to the millisecond in the UK
 * locale.
 */
package com.calrerel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    public static final ThreadLocal<SimpleDateFormat> timestampFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("d/M/y HH:mm:ss.SSS", Locale.UK);
        }
    };

    public String formatLine(Date timestamp, String severity, String message) {
        return formatTimestamp(timestamp) + " | " + severity + ": " + message + "\n";
    }

    /**
     * @param timestamp date to format
     * @param message the message to show
     * @return a single line of log with no severity
     */
    public String formatSimple(Date timestamp, String message) {
        return formatTimestamp(timestamp) + ": " + message + "\n";
    }

    @Override
    public String format(final LogRecord record) {
        // formatMessage from the base Formatter applies the record's parameters before the line is
        // built.
        return formatLine(new Date(record.getMillis()), record.getLevel().getName(), formatMessage(record));
    }

    private String formatTimestamp(Date time) {
        SimpleDateFormat sdf = timestampFormat.get();
        if (sdf != null) {
            return sdf.format(time);
        }
        // This text takes the place of the timestamp when the thread has no formatter.
        return "No time formatter available";
    }
}
