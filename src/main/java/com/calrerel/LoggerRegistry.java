/*
 * Keeps one shared RotatingFileLogger per LoggerType, built on first request with daily rotation,
 * optional line formatting and a writer chosen from debug mode and the type's flags. The map and
 * the registry-wide maximum file age are only read or changed under the map's own lock. An age set
 * through the registry reaches existing loggers and any logger registered afterwards.
 */
package com.calrerel;

import com.symeria.DiagnosticLogger;
import com.lorlano.CipherStreamWriter;
import com.lorlano.PlainStreamWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoggerRegistry {
    private static final Map<LoggerType, RotatingFileLogger> loggers = new HashMap<>();
    /**
     * -1 means no registry-wide age was set, so new loggers keep their own default.
     */
    private static long globalMaxFileAge = -1;

    private static BinaryLogSink createEncoder(LoggerType loggerType) throws IOException {
        // The cipher writer is used only when debug mode is on and the type leaves
        // disableEncryption false; only that writer gets initialize() called.
        if (!DiagnosticLogger.getDebugMode() || loggerType.isDisableEncryption()) {
            return new PlainStreamWriter();
        }
        BinaryLogSink encoder = new CipherStreamWriter();
        encoder.initialize();
        return encoder;
    }
    public static RotatingFileLogger getLogger(LoggerType loggerType) throws IOException {
        synchronized (loggers) {
            RotatingFileLogger logger = loggers.get(loggerType);

            if (logger != null) {
                return logger;
            }
        }

        if (DiagnosticLogger.getLogsDirectory().isEmpty()) {
            throw new IOException("Missing Logging context");
        }
        // Built outside the lock, so two threads may each build one; the re-check below keeps
        // whichever was registered first and returns it to both.
        RotatingFileLogger newLogger = new RotatingFileLogger();
        newLogger.init(loggerType, RotationPeriod.DAILY);
        if (loggerType.isDatePrefix()) {
            newLogger.setFormatEnabled(true);
        }

        newLogger.setEncoder(createEncoder(loggerType));

        synchronized (loggers) {
            if (!loggers.containsKey(loggerType)) {
                if (globalMaxFileAge != -1) {
                    newLogger.setMaxFileAge(globalMaxFileAge);
                }
                loggers.put(loggerType, newLogger);
                return newLogger;
            }
            return loggers.get(loggerType);
        }
    }

    public static Map<LoggerType, RotatingFileLogger> getAllLoggers() {
        synchronized (loggers) {
            return new HashMap<>(loggers);
        }
    }

    public static void setMaxFileAge(long absAge) {
        synchronized (loggers) {
            globalMaxFileAge = absAge;
            for (RotatingFileLogger logger : loggers.values()) {
                logger.setMaxFileAge(absAge);
            }
        }
    }
}
