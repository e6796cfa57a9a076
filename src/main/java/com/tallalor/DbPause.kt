/*
 * Holds one stored pause record. Start time and battery fields are required, while end fields,
 * duration, server ID and device ID stay null until known, and id defaults to 0.
 */
package com.tallalor

import com.app.model.RecordingCommand
import com.app.model.TaggingMode
import java.util.Date

data class DbPause(
        val type: TaggingMode,
        val actionType: RecordingCommand,
        val synced: Boolean,
        val startDate: Date,
        val startBatteryLevel: Double,
        val batteryThreshold: Double,
        val endBatteryLevel: Double? = null,
        val duration: Long? = null,
        val endDate: Date? = null,
        val serverId: String? = null,
        val deviceId: String? = null,
        val id: Int = 0
) {
    /**
     * An end date that is set but equal to epoch 0 counts as not ended.
     */
    val isEnded get() = (endDate != null && endDate.time != 0L)
}
