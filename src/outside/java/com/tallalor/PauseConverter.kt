package com.tallalor

import com.app.model.RecordingCommand
import com.app.model.TaggingMode
import com.drarorio.api.v3.definition.services.Pause
import com.drarorio.api.v3.definition.services.PauseType
import java.util.Date

/**
 * The two pause type mappings must stay inverse, so a type survives a round trip.
 */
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
        // keeps the stored threshold instead. Type falls back to MANUAL when C() is false.
        // actionType is PAUSE only when m(), the value also used for endDate, is 0.
        return DbPause(
                type = if (pause.C()) toModelPauseType(pause.s()) else TaggingMode.MANUAL,
                actionType = if(pause.m() == 0L) RecordingCommand.PAUSE else RecordingCommand.RESUME,
                synced = true,
                startDate = Date(pause.r()),
                startBatteryLevel = when {
                    pause.y() -> pause.p()
                    else -> pause.q()
                },
                batteryThreshold = 0.0,
                endBatteryLevel = when {
                    pause.x() -> pause.o()
                    pause.u() -> pause.l()
                    else -> null
                },
                duration = if(pause.w()) pause.n() else null,
                endDate = if (pause.v()) Date(pause.m()) else null,
                serverId = pause.pauseId,
                deviceId = pause.deviceId)
    }

    fun toDbPause(pause: Pause): DbPause {
        return pauseToDbPause(pause)
    }
}
