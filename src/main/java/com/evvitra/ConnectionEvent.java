package com.evvitra;

/**
 * Five connection event kinds, distinguished only by name and declaration order.
 */
public enum ConnectionEvent {
    DEVICE,
    PHONE,
    DEVICE_DISCONNECT,
    DEVICE_OFFLINE,
    SDK_METHOD
}
