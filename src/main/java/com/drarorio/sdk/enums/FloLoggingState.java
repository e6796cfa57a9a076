/*
 * Logging states, declared in the order NONE, STARTING, STARTED, STOPPED, PAUSED, carrying no
 * extra data.
 */
package com.drarorio.sdk.enums;

public enum FloLoggingState {
    NONE,
    STARTING,
    STARTED,
    STOPPED,
    PAUSED;
}
