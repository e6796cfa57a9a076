/*
 * Defines six status values that a SuppressionResult can carry.
 */
package com.valtelor.governor;

public enum SuppressionStatus {
    NO_MESSAGE,
    OK,
    ALREADY_SUPPRESSED,
    NOT_SUPPRESSED,
    ALLOWED,
    BLOCKED
}
