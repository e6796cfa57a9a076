/*
 * Single-method callback that ConnectivityReceiver calls when a Bluetooth connection passes its
 * checks.
 */
package com.tormeria;

public interface BluetoothConnectionListener {
    void onBluetoothConnected();
}
