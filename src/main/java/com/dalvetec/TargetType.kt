package com.dalvetec

/** Represents the type of target associated with a journey. */
enum class TargetType {
    /**
     * This tells JourneyStore and TargetSummaryProvider calls what kind of entity their targetId
     * or id argument refers to.
     */
    POLICY,
    DRIVER,
    VEHICLE,
    USER
}
