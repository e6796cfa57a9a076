package com.zalneren;

import com.core.BaseTrackingService;
import com.event.LoggingEvent;

/**
 * The core's controls of the DSD: start, stop, preference changes, state changes and teardown.
 */
public interface DsdController {
    void stop();

    void start(BaseTrackingService core, UploadSession session);

    void onPrefChanged();

    void setJourneyKeepalive(boolean active);

    /**
     * Receives the new logging state and the reason given with it.
     */
    void setState(LoggingEvent state, String reason);

    void destroy();
}
