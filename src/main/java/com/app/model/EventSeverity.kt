package com.app.model

/**
 * EventSeverity is the severity of an event which can occur during journey
 * @see JourneyEvent
 */
enum class EventSeverity {
    /**
     * Ordinal and compareTo follow this order, from LIGHT lowest to EXTREME highest.
     */
    LIGHT,
    MEDIUM,
    HIGH,
    HARSH,
    EXTREME
}
