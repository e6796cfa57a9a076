/*
 * Sort direction; DESCENDING is declared first, so its ordinal is 0.
 */
package com.drarorio.sdk.enums;

public enum FloSortOrder {

    DESCENDING,
    ASCENDING
}
