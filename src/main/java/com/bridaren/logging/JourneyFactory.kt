/*
 * Builds Journey objects and turns a timestamp into a journey id. The id is the date in GMT in
 * lowercase, so it does not depend on the device's locale or time zone.
 */
@file:JvmName("JourneyFactory")

package com.bridaren.logging

import com.app.model.Journey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@JvmOverloads
fun createJourney(
    id: String,
    driverId: String,
    vehicleId: String,
    start: Date,
    distance: Double = 0.0,
    duration: Long = 0L
): Journey {
    return Journey(id, driverId, vehicleId, start, distance, duration)
}

fun formatJourneyId(date: Date): String {
    val journeyIdFormat = SimpleDateFormat("dMMMyyyyHHmmss", Locale.ROOT)
    journeyIdFormat.timeZone = TimeZone.getTimeZone("GMT")
    // For example, 5 March 2021 14:07:09 GMT gives 5mar2021140709, with no leading zero on the
    // day.
    val formattedDate = journeyIdFormat.format(date)
    return formattedDate.lowercase(Locale.ROOT)
}
