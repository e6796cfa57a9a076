/*
 * Static front for analytics events that routes each call to the current AnalyticsSink. start
 * chooses the sink: the core's diagnostics handler when logging is wanted, otherwise a shared
 * no-op sink. The static enabled flag then gates every event, so events reach the real sink only
 * after both start(true, ...) and setEnabled(true), in either order.
 */
package com.jalvitra;

import android.content.Context;
import android.os.Bundle;

import com.drarorio.core.TelematicsCore;

public class Analytics {

    private static final AnalyticsSink noOpAnalytics = new NoOpAnalytics();
    private static AnalyticsSink sink = noOpAnalytics;

    private static boolean enabled;

    public static void setEnabled(boolean b) {
        enabled = b;
        sink.setEnabled(b);
    }

    public static void start(boolean logAnalytics, Context ctx, TelematicsCore core) {
        if (!logAnalytics) {
            sink = noOpAnalytics;
            // With analytics off, the core's handler is still started with false, while events go
            // to the no-op sink.
            core.getDiagnosticsHandler().start(false, ctx);
        } else {
            AnalyticsSink handler = core.getDiagnosticsHandler();
            // A null handler leaves the previously chosen sink in place.
            if (null != handler) {
                sink = handler;
                handler.start(true, ctx);
                // Reapplies a flag set before start, so setEnabled calls made earlier are not
                // lost.
                sink.setEnabled(enabled);
            }
        }
    }

    public static void logDiagnostic(DiagnosticCode diagnosticCode) {
        logDiagnosticWithData(diagnosticCode, null);
    }

    public static void logDiagnosticWithData(DiagnosticCode diagnosticCode, Bundle extras) {
        currentSink().logEvent(diagnosticCode.getName(), extras);
    }

    /**
     * @deprecated use logDiagnostic
     */
    @Deprecated
    public static void logEvent(String event, Bundle extras) {
        currentSink().logEvent(event, extras);
    }

    private static AnalyticsSink currentSink() {
        return enabled ? sink : noOpAnalytics;
    }
}
