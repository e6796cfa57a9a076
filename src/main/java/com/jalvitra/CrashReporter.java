package com.jalvitra;

import com.core.BaseTrackingService;
import com.drarorio.core.TelematicsCore;

/**
 * Plain stand-in for the crash-reporting service (not rebuilt here): switching it on or off does
 * nothing. Uncaught exceptions are still written by CrashHandler.
 */
public final class CrashReporter {

    private CrashReporter() {
    }

    public static void start(boolean enabled, BaseTrackingService service, TelematicsCore core) {
    }

    public static void setEnabled(boolean enabled) {
    }
}
