package com.evvitra;

/**
 * Two trigger modes, manual and automatic, with no attached data.
 */
public enum TriggerMode {

    MANUAL,

    AUTO
}
