/*
 * Forwards TrackingEvent values to the Analytics library, optionally with string parameters, and
 * counts each call that completes. A Throwable from the tracking calls is caught and logged as a
 * warning instead of reaching the caller.
 */
package com.app.tracking;

import com.talmetec.Analytics;
import com.symeria.DiagnosticLogger;
import com.drarorio.core.TelematicsCore;

import java.util.Map;

public class EventTracker {

    private final TelematicsCore analytics;
    private int eventCount = 0;

    public EventTracker(TelematicsCore analytics) {
        this.analytics = analytics;
    }

    public void track(TrackingEvent event) {
        track(event, null);
    }

    public void track(TrackingEvent event, Map<String, String> params) {
        try {
            // STOP_JOURNEY takes its own path that records a plain event and a screen view with
            // fixed strings, so params are ignored for it.
            switch (event) {
                case STOP_JOURNEY:
                    Analytics.trackEvent("Start_Journey");
                    Analytics.trackScreen("Stop_Journey");
                    break;
                default:
                    Analytics.trackEventWithParams(event.getIdentifier(), event.isTimed(), params);
            }
            TrackingScope scope = TrackingScope.INTERNAL;
            // Counts only calls that got past the tracking step without throwing.
            eventCount++;
        } catch (Throwable ex) {
            DiagnosticLogger.warn("Events", "Could not track event: " + event);
        }
    }

}
