package com.velrovik;

import com.core.BaseTrackingService;
import com.event.LoggingEvent;
import com.zalneren.UploadSession;
import com.zalneren.WriterListener;

/**
 * Forwards each WriterListener callback to the DsdManager singleton or its static methods.
 */
public class DsdManagerAdapter implements WriterListener {
    public DsdManagerAdapter() {
        // Levels are set up before the first Logger call below.
        Logger.initLevels();
        Logger.info("DSDManager", "Using messaging DSD implementation");
    }

    @Override
    public void onMessage(BaseTrackingService network, UploadSession device) {
        DsdManager.getInstance().start(network, device);
    }

    @Override
    public void onStop() {
        DsdManager.getInstance().onPrefChanged();
    }

    @Override
    public void onReset() {
        DsdManager.destroy();
    }

    @Override
    public void onStart() {
        DsdManager.stop();
    }

    @Override
    public void onFailure(LoggingEvent state, String reason) {
        DsdManager.getInstance().setState(state, reason);
    }

    @Override
    public void setActive(boolean active) {
        DsdManager.getInstance().setJourneyKeepalive(active);
    }
}
