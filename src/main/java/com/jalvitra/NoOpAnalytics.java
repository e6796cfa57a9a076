/*
 * AnalyticsSink whose every method does nothing; Analytics uses one shared instance while disabled
 * or when analytics is not started.
 */
package com.jalvitra;

import android.content.Context;
import android.os.Bundle;

public class NoOpAnalytics implements AnalyticsSink {
    @Override
    public void logEvent(String eventId, Bundle parameters) {
        //noop
    }

    @Override
    public void setEnabled(boolean enabled) {
        //noop
    }

    @Override
    public void start(boolean b, Context app) {
        //noop
    }
}
