/*
 * Sort criteria, DATE, DURATION or DISTANCE, with no attached values.
 */
package com.drarorio.sdk.enums;

public enum FloSortBy {

    DATE,
    DURATION,
    DISTANCE
}
