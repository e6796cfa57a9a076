package com.app.model

/**
 * EventType of an event during journey
 * @see JourneyEvent
 */
enum class EventType {
    /**
     * Cornering is split by direction, and calls by start and end.
     */
    ACCELERATION,
    BRAKING,
    CALL_STARTED,
    CALL_ENDED,
    CORNERING_LEFT,
    CORNERING_RIGHT
}
