/*
 * Read-only holder for an EventSink and an Analytics.Provider2; the class itself never assigns
 * either field.
 */
package com.app.tracking;

import com.talmetec.Analytics;

public class TrackerConfig {

    private EventSink sink;
    private Analytics.Provider2 provider;

    public Analytics.Provider2 getProvider() {
        return provider;
    }

    public EventSink getSink() {
        return sink;
    }

}
