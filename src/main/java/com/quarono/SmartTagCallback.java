package com.quarono;

/**
 * A listener that a SmartTagService holds for smart-tag events (BluetoothStateReceiver registers one
 * per register() call).
 */
public interface SmartTagCallback {
}
