/*
 * Static front for bug and error logging, built like Analytics. start chooses the core's bug
 * handler or a shared no-op logger, and on the real sink records the core version name and short
 * commit hash as tags. The static enabled flag gates every log call, so entries reach the real
 * sink only once both start(true, ...) and setEnabled(true) have run.
 */
package com.jalvitra;

import android.content.Context;

import com.drarorio.core.TelematicsCore;
import com.drarorio.core.VersionInfo;

public class DiagLog {
    private static final LogSink noOpLogger = new NoOpLogger();
    private static LogSink sink = noOpLogger;

    private static boolean enabled;

    public static void logError(String msg) {
        currentSink().logError(msg);
    }

    public static void setEnabled(boolean b) {
        enabled = b;
        sink.setEnabled(b);
    }

    public static void start(boolean useLogger,
                             Context ctx,
                             TelematicsCore core,
                             String userName,
                             @Deprecated String info,
                             Object extra) {
        if (!useLogger) {
            sink = noOpLogger;
            // With logging off, the core's bug handler is still started with false, while calls go
            // to the no-op logger; info is passed through as the sink's appVersion argument.
            core.getBugHandler().start(false, ctx, core, userName, info);
        } else {
            LogSink handler = core.getBugHandler();
            if (null != handler) {
                sink = handler;
                handler.start(true, ctx, core, userName, info);
                // The version tags are written after the handler starts and before the enabled
                // flag is applied.
                sink.logWithTag("core_version_name",
                        VersionInfo.version());
                sink.logWithTag("core_version_hash",
                        VersionInfo.shortCommitHash());
                sink.setEnabled(enabled);
            }
        }
    }

    public static void logThrowable(Throwable e) {
        currentSink().logThrowable(e);
    }

    public static void log(String e) {
        currentSink().log(e);
    }

    private static LogSink currentSink() {
        return enabled ? sink : noOpLogger;
    }
}
