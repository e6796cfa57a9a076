/*
 * Contract for the analytics back end that Analytics forwards start, enable and named event calls
 * to.
 */
package com.jalvitra;

import android.content.Context;
import android.os.Bundle;

public interface AnalyticsSink {

    void logEvent(String eventId, Bundle parameters);

    void setEnabled(boolean enabled);

    void start(boolean b, Context app);
}
