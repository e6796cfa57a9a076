/*
 * Lists the logger kinds, each with a file-name prefix and two flags read by the registry: one
 * that skips the cipher writer and one that turns on line formatting.
 */
package com.calrerel;

/**
 * Named logger types; the logger name is used as the prefix of the log file names.
 */
public enum LoggerType {

    L_JAVA("melvovik"),
    LIBERTY_MUTUAL_PAIRING_LOG("pairing"),
    ACTIVITY_RECOGNITION_LOG("floactivity"),
    WAKE_UP_MANAGER("wakeupmanager"),
    SDK_METHOD_CALLS("flosdk", true, true),
    DSD_LOG("dsd");

    public boolean isDisableEncryption() {
        return disableEncryption;
    }

    public boolean isDatePrefix() {
        return datePrefix;
    }

    public String getLoggerName() {
        return loggerName;
    }

    private final String loggerName;
    private final boolean disableEncryption;
    private final boolean datePrefix;

    LoggerType(String loggerName) {
        this(loggerName, false, false);
    }
    LoggerType(String loggerName, boolean disableEncryption, boolean datePrefix) {
        // Throwing here fails the enum's class initialization, so a bad name makes the first use
        // of LoggerType raise ExceptionInInitializerError.
        if (loggerName.contains("_")) {
            throw new RuntimeException("Logger names may not contain an underscore");
        }
        this.loggerName = loggerName;
        this.disableEncryption = disableEncryption;
        this.datePrefix = datePrefix;
    }
}
