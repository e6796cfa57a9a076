/*
 * Callback interface through which a LoggingEvent result is delivered.
 */
package com.sdk;

import com.event.LoggingEvent;

public interface ResultListener {

    void onResult(LoggingEvent data);
}
