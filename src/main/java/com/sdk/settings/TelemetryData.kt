package com.sdk.settings

import java.util.Date

/**
 * Represents telemetry data.
 * @property clientId the identifier of the client
 * @property startTime the start time
 * @property speed the speed
 * @property distance the distance
 * @property duration the duration
 * @property metricDistance the metric distance
 * @property metricMaxSpeed the metric maximum speed
 */
data class TelemetryData(
    val clientId: String?,
    val startTime: Date,
    val speed: Double,
    val distance: Double,
    val duration: Double,
    val metricDistance: Double,
    val metricMaxSpeed: Double
)
