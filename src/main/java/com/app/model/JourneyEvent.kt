package com.app.model

/**
 * JourneyEvent class entity which is designated to store JourneyEvent information
 * @param location of journey event
 * @param time when event occurred
 * @param type of event
 * @param severity of event
 * @param magnitude of event
 * @param title of event
 * @param message of event
 * @param assets of event
 *
 * @see LocationInfo
 */
data class JourneyEvent(
    val location: LocationInfo,
    val time : Long,
    val type: EventType,
    val severity: EventSeverity,
    val magnitude: Double,
    val title: String,
    val message: String,
    val assets: Map<String, String>
) : ConfigItem {
}
