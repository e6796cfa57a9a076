package com.quarono;

import com.app.model.Placeholder;
import com.core.BaseTrackingService;

/**
 * This interface represents the basic functionality of a SmartTagService.
 */
public interface SmartTagService {
    void addListener(SmartTagCallback callback);

    void attach(BaseTrackingService service);

    void start();

    void stop();

    void setEnabled(boolean enabled);

    Placeholder getStatus();

    boolean isRunning();

    boolean isAvailable();

    /**
     * Called by BluetoothStateReceiver.unregister() before the receiver itself is unregistered.
     */
    void destroy();
}
