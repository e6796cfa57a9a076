/* Stand-in for Google Analytics of Play services (play-services-analytics-impl is not served): an analytics stand-in that lets the framework code run; hits are built and dropped. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable t) {
        return t.getClass().getSimpleName() + " (@" + threadName + ")";
    }
}
