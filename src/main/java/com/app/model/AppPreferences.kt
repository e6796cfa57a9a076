/*
 * Every preference has a default; unitSystem comes from defaultUnitSystem, which is AUTO.
 */
package com.app.model

data class AppPreferences(
    val wifiOnlyDataUploads: Boolean = false,
    val unitSystem: UnitSystem = defaultUnitSystem,
    val batteryConservationLevel: Int = 20,
    val confirmJourneyTagLock: Boolean = true
)
