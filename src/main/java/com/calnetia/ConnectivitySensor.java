/*
 * Registers with ConnectivityReceiver for Bluetooth connection callbacks and relays each
 * connection to the hub as a connectivity change. onStop unregisters the receiver and only logs a
 * failure.
 */
package com.calnetia;

import com.core.BaseTrackingService;
import com.velrovik.Logger;
import com.zalneren.UploadSession;
import com.tormeria.BluetoothConnectionListener;
import com.tormeria.ConnectivityReceiver;

/**
 * Listens for Bluetooth connectivity
 */

public final class ConnectivitySensor extends SensorBase implements BluetoothConnectionListener {
    @Override
    protected void onStart(BaseTrackingService service, UploadSession session) {
        ConnectivityReceiver.register(service, this);
    }

    @Override
    protected void onStop(BaseTrackingService service) {
        try {
            // Any exception from unregistering is logged verbosely, so stopping carries on.
            ConnectivityReceiver.unregister(service);
        } catch (Exception e) {
            Logger.verboseWithThrowable("DSDConnectivityListener", "Unregister connectivity updates failed", e);
        }
    }

    @Override
    public void onBluetoothConnected() {
        try {
            // hub is null after shutdown, so late callbacks are dropped through the caught
            // exception.
            hub.onConnectivityChanged();
        } catch (NullPointerException e) {
            // Possible race condition, ignore
        }
    }

    @Override
    protected void onDestroy() {}
}
