package com.dalvetec

/** Defines the field by which journeys can be sorted. */
enum class JourneySortField {
    /**
     * This is passed as orderBy to observeJourneys. The sort direction comes separately, from its
     * ascending flag.
     */
    DATE,
    DURATION,
    DISTANCE
}
