/*
 * Callback contract for Bluetooth and smart-tag events; BluetoothStateReceiver calls
 * onStateChanged with the adapter-state values.
 */
package com.quarono;

public interface BluetoothStateListener {

    public enum SmartTagEvent {
        ADVERTISEMENT,
        BLUETOOTH_ON,
        BLUETOOTH_OFF,
        BLUETOOTH_TURNING_ON,
        BLUETOOTH_TURNING_OFF,
        NO_TAG;
    }
    
    void onStateChanged(SmartTagEvent event);
}
