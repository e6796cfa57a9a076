/*
 * Maps between the platform's Thrift pause data and the app's model. The pause type converts in
 * both directions, and a Thrift Pause converts one way into a DbPause. The public
 * toThriftPauseType and toDbPause delegate to private helpers, while toModelPauseType maps
 * directly. The enum when expressions have no else branch, so they compile only while every
 * constant is covered.
 */
package com.tallalor

import com.app.model.RecordingCommand
import com.app.model.TaggingMode
import com.drarorio.api.v3.definition.services.Pause
import com.drarorio.api.v3.definition.services.PauseType
import java.util.Date

object PauseConverter {
    fun toThriftPauseType(pauseType: TaggingMode): PauseType {
        return pauseTypeToThrift(pauseType)
    }

    fun toModelPauseType(pauseType: PauseType): TaggingMode {
        return when (pauseType) {
            PauseType.AUTO -> TaggingMode.AUTO
            PauseType.MANUAL -> TaggingMode.MANUAL
        }
    }

    private fun pauseTypeToThrift(pauseType: TaggingMode): PauseType {
        return when (pauseType) {
            TaggingMode.AUTO -> PauseType.AUTO
            TaggingMode.MANUAL -> PauseType.MANUAL
        }
    }

    private fun pauseToDbPause(pause: Pause): DbPause {
        // Every converted pause is marked synced with a 0.0 battery threshold; savePause later
        // keeps the stored threshold instead. Type falls back to MANUAL when no type is set.
        // actionType is PAUSE only when the end time is 0.
        return DbPause(
                type = if (pause.isSetType) toModelPauseType(pause.type) else TaggingMode.MANUAL,
                actionType = if(pause.endTime == 0L) RecordingCommand.PAUSE else RecordingCommand.RESUME,
                synced = true,
                startDate = Date(pause.startTime),
                startBatteryLevel = when {
                    // The raw start battery is used when it is set. Otherwise the normalised value
                    // is read without checking whether it is set, so the start level is never
                    // null.
                    pause.isSetStartBattery -> pause.startBattery
                    else -> pause.normalisedStartBattery.toDouble()
                },
                batteryThreshold = 0.0,
                endBatteryLevel = when {
                    // The end battery tries the raw value first, then the normalised one, and
                    // stays null only when neither is set.
                    pause.isSetEndBattery -> pause.endBattery
                    pause.isSetNormalisedEndBattery -> pause.normalisedEndBattery.toDouble()
                    else -> null
                },
                duration = if(pause.isSetManualDuration) pause.manualDuration else null,
                endDate = if (pause.isSetEndTime) Date(pause.endTime) else null,
                serverId = pause.pauseId,
                deviceId = pause.deviceId)
    }

    /**
     * Example: a Pause whose end time is set to 0 yields endDate Date(0) and actionType PAUSE, so
     * isEnded is false.
     */
    fun toDbPause(pause: Pause): DbPause {
        return pauseToDbPause(pause)
    }
}
