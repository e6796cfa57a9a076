package com.dalvetec

import com.app.model.TaggingMode

/**
 * Interface for tracking battery-related pauses and resumes.
 */
interface BatteryPauseTracker {
    /**
     * Saves a battery state.
     */
    suspend fun saveBatteryState(
        type: TaggingMode,
        batteryLevel: Double,
        batteryPauseThreshold: Double
    )

    /**
     * Saves a battery state with a duration.
     */
    suspend fun saveBatteryStateWithDuration(
        type: TaggingMode,
        duration: Long,
        batteryLevel: Double,
        batteryPauseThreshold: Double
    )

    /**
     * Retrieves the pause count.
     */
    suspend fun getPauseCount(): Int

    /**
     * Retrieves the resume count.
     */
    suspend fun getResumeCount(): Int

    /**
     * Saves a battery pause.
     * @param duration The duration of the pause.
     */
    suspend fun saveBatteryPause(duration: Long)
}
