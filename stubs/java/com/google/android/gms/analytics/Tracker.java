/* Stand-in for Google Analytics of Play services (play-services-analytics-impl is not served): an analytics stand-in that lets the framework code run; hits are built and dropped. */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void set(String key, String value) {
    }

    public void setScreenName(String screenName) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
    }
}
