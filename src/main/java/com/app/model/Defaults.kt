/*
 * Shared default values; AppPreferences takes defaultUnitSystem as its unitSystem default.
 */
package com.app.model

val defaultJourneyType = JourneyEditingOption.ALL_JOURNEY_TYPES
val defaultUnitSystem = UnitSystem.AUTO
