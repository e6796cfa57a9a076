package com.zalneren;

import com.core.BaseTrackingService;
import com.event.LoggingEvent;

/**
 * Interface for interested classes to listen to writer events
 */
public interface WriterListener {
    void onStart();

    void onMessage(BaseTrackingService log, UploadSession session);

    void onStop();

    void setActive(boolean active);

    /**
     * Receives the event that failed and the serialiser name given with it.
     */
    void onFailure(LoggingEvent message, String serialiserName);

    void onReset();
}
