/*
 * Severity values declared from LOW up to EXTREME, with UNKNOWN last; ordinal() follows this
 * declaration order.
 */
package com.drarorio.sdk.enums;

public enum FloEventSeverity {
    LOW,
    MEDIUM,
    HIGH,
    HARSH,
    EXTREME,
    UNKNOWN
}
