/*
 * Adapts the DsdController interface onto DsdManager, passing each call straight through.
 * Constructing it sets up the Logger level names. destroy and stop call static DsdManager methods,
 * while the other calls go through getInstance().
 */
package com.velrovik;

import com.core.BaseTrackingService;
import com.event.LoggingEvent;
import com.zalneren.UploadSession;
import com.zalneren.DsdController;

/**
 * Forwards each DsdController callback to the DsdManager singleton or its static methods.
 */
public class DsdManagerAdapter implements DsdController {
    public DsdManagerAdapter() {
        // Level names are registered before the first log line below.
        Logger.initLevels();
        Logger.info("DSDManager", "Using messaging DSD implementation");
    }

    @Override
    public void start(BaseTrackingService core, UploadSession session) {
        DsdManager.getInstance().start(core, session);
    }

    @Override
    public void onPrefChanged() {
        DsdManager.getInstance().onPrefChanged();
    }

    @Override
    public void destroy() {
        DsdManager.destroy();
    }

    @Override
    public void stop() {
        DsdManager.stop();
    }

    @Override
    public void setState(LoggingEvent state, String reason) {
        DsdManager.getInstance().setState(state, reason);
    }

    @Override
    public void setJourneyKeepalive(boolean active) {
        DsdManager.getInstance().setJourneyKeepalive(active);
    }
}
