/*
 * Callback interface for journey state changes, monitor state updates and text messages.
 */
package com.sdk;

import com.zallario.UploadMonitor;

public interface JourneyListener {
    void onStateChanged(String event, boolean running);
    void onJourneyUpdate(UploadMonitor.MonitorState state);
    void onMessage(String message);
}
