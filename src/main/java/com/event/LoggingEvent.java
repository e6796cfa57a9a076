/*
 * Events for the logging lifecycle and for watched position or speed.
 */
package com.event;

public enum LoggingEvent {

    @Deprecated
    WATCH_POSITION,
    LOGGING_STOPPED,
    WATCH_SPEED,
    LOGGING_STARTING,
    LOGGING_STARTED,
}
