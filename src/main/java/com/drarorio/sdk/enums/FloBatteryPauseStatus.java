/*
 * Three pause statuses, BATTERY, USER and NONE, with no fields or methods of their own.
 */
package com.drarorio.sdk.enums;

public enum FloBatteryPauseStatus {
    BATTERY,
    USER,
    NONE
}
