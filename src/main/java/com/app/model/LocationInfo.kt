/*
 * Holds a latitude and longitude pair, both defaulting to 0.0.
 */
package com.app.model

/**
 * Journey uses the no-argument form for default start and end locations.
 */
data class LocationInfo(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
){

}
