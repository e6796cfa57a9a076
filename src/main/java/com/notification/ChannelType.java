/*
 * Keys channel registrations; channel creation skips the SDK entry and creates the rest.
 */
package com.notification;

public enum ChannelType {
    SDK, SYSTEM, JOURNEY_STATUS, APP
}
