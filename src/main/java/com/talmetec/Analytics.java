/*
 * Forwards tracking calls to event sinks registered per provider, all held in static state.
 * initialize registers sinks, registerTracker opts each in or out by the current enabled flag, and
 * setEnabled updates the flag and the opt-out of every registered sink. The broadcast methods go
 * through getActiveTrackers, which returns the registered sinks only while tracking is enabled.
 */
package com.talmetec;

import com.core.BaseTrackingService;
import com.app.tracking.EventSink;
import com.app.tracking.TrackerConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Analytics {
    public enum Provider2 {
        FLURRY,
        NULL,
        MIXPANEL,
        ADOBE_MARKETING,
        FIREBASE,
        APPSEE,
        FABRIC,
        SEGMENT,
        BRAZE
    }

    private static final Map<Provider2, EventSink> activeTrackers = new ConcurrentHashMap<>();
    private static final Map<Provider2, EventSink> inactiveTrackers = new HashMap<>();
    /**
     * Starts false, so nothing is forwarded until setEnabled(true) is called.
     */
    private static boolean enabled;

    public static void setUserId(String userId) {
        for (Map.Entry<Provider2, EventSink> e : getActiveTrackers().entrySet()) {
            e.getValue().setUserId(userId);
        }
    }

    public static void setEnabled(boolean b) {
        enabled = b;
        // Iterates the registered sinks directly, not through getActiveTrackers, so disabling
        // still reaches every sink to opt it out.
        for (Map.Entry<Provider2, EventSink> e : activeTrackers.entrySet()) {
            e.getValue().setOptOut(!b);
        }
    }

    public static void trackScreen(String name) {
        for (Map.Entry<Provider2, EventSink> e : getActiveTrackers().entrySet()) {
            e.getValue().logEvent(name);
        }
    }

    public static void initialize(List<TrackerConfig> sinks) {
        if (sinks == null || sinks.isEmpty()) {
            // A null or empty list removes every registered sink.
            activeTrackers.clear();
        } else {
            for (TrackerConfig sink : sinks) {
                // Existing sinks are not cleared first: a provider listed again replaces its old
                // sink, and others stay registered.
                registerTracker(sink.getProvider(), sink.getSink());
            }
        }
    }

    private static void registerTracker(Provider2 sink, EventSink e) {
        // FLURRY and NULL providers are never registered
        if (sink == Provider2.FLURRY || sink == Provider2.NULL) {
            return;
        }

        // A sink registered later is opted in or out by the current flag, as setEnabled did for
        // the sinks already registered.
        e.setOptOut(!enabled);
        activeTrackers.put(sink, e);
    }

    public static void trackEvent(String name) {
        for (Map.Entry<Provider2, EventSink> e : getActiveTrackers().entrySet()) {
            e.getValue().setScreenName(name);
        }
    }

    public static void trackEventWithParams(String eventDescription, boolean isErrorMessage, Map<String, String> params) {
        for (Map.Entry<Provider2, EventSink> e : getActiveTrackers().entrySet()) {
            e.getValue().logEventWithParams(eventDescription, params);
        }
    }

    public static void trackRecord(BaseTrackingService record) {
        for (Map.Entry<Provider2, EventSink> e : getActiveTrackers().entrySet()) {
            e.getValue().logError(record, record.getCore().getSettingValue(e.getKey()));
        }
    }

    public static void flush2() {
        for (Map.Entry<Provider2, EventSink> e : getActiveTrackers().entrySet()) {
            e.getValue().flush();
        }
    }

    private static Map<Provider2, EventSink> getActiveTrackers() {
        // When disabled, callers iterate inactiveTrackers, which nothing in this class fills, so
        // no sink receives the call.
        return enabled ? activeTrackers : inactiveTrackers;
    }
}
