package com.jalvitra;

import com.core.BaseTrackingService;
import com.drarorio.core.TelematicsCore;

/**
 * Plain stand-in for the crash-reporting service (not rebuilt here): it keeps only whether reporting
 * is on. Uncaught exceptions are still written by CrashHandler.
 */
public final class CrashReporter {

    private static volatile boolean enabled;

    private CrashReporter() {
    }

    public static void start(boolean enabled, BaseTrackingService service, TelematicsCore core) {
        setEnabled(enabled);
    }

    public static void setEnabled(boolean enabled) {
        CrashReporter.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
