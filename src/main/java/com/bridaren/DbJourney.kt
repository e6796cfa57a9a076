/*
 * Stores one journey per row in the Room table "Journeys", keyed by a string id. Nullable date,
 * distance and duration columns sit beside required local_date, local_distance and local_duration
 * columns. Travel mode is kept twice: a tag and an automatic tag, each defaulting to NONE, plus a
 * lock flag and lock date. Start, end and bounding-box coordinates are all optional. A new row
 * defaults to in progress, valid, unsynced, not voided and not excluded, with a tag history size
 * of zero.
 */
package com.bridaren

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.app.model.TravelMode
import java.util.Date

/**
 * SQL sees the ColumnInfo names, not the Kotlin property names. For example, DbJourneyWithScores
 * joins on the "id" column. Renaming a column or adding a field changes the Room schema, so the
 * database needs a matching schema version.
 */
@Entity(tableName = "Journeys")
data class DbJourney(
    @PrimaryKey @ColumnInfo(name = "id") val journeyId: String,

    @ColumnInfo(name = "device_id") val deviceId: String? = null,
    @ColumnInfo(name = "driver_id") val driverId: String,
    @ColumnInfo(name = "vehicle_id") val vehicleId: String,
    @ColumnInfo(name = "date") val date: Date? = null,
    @ColumnInfo(name = "distance") val distance: Double? = null,
    @ColumnInfo(name = "duration") val duration: Long? = null,
    @ColumnInfo(name = "synced") val isSynced: Boolean = false,
    @ColumnInfo(name = "score") val score: Double? = null,
    @ColumnInfo(name = "local_date") val localDate: Date,
    @ColumnInfo(name = "local_distance") val localDistance: Double,
    @ColumnInfo(name = "local_duration") val localDuration: Long,
    @ColumnInfo(name = "tag") val tag: TravelMode = TravelMode.NONE,
    @ColumnInfo(name = "automatic_tag") val automaticTag: TravelMode = TravelMode.NONE,
    @ColumnInfo(name = "tag_locked") val tagLocked: Boolean? = false,
    @ColumnInfo(name = "tag_locked_date") val tagLockedDate: Date? = null,
    @ColumnInfo(name = "start_lat") val startLat: Double? = null,
    @ColumnInfo(name = "start_lng") val startLng: Double? = null,
    @ColumnInfo(name = "end_lat") val endLat: Double? = null,
    @ColumnInfo(name = "end_lng") val endLng: Double? = null,
    @ColumnInfo(name = "bbox_ne_lat") val boundingBoxNELat: Double? = null,
    @ColumnInfo(name = "bbox_ne_lng") val boundingBoxNELng: Double? = null,
    @ColumnInfo(name = "bbox_sw_lat") val boundingBoxSWLat: Double? = null,
    @ColumnInfo(name = "bbox_sw_lng") val boundingBoxSWLng: Double? = null,
    @ColumnInfo(name = "voided") val isVoided: Boolean = false,
    @ColumnInfo(name = "valid") val isValid: Boolean = true,
    @ColumnInfo(name = "average_speed") val averageSpeed: Double? = null,
    @ColumnInfo(name = "in_progress") val isInProgress: Boolean = true,
    @ColumnInfo(name = "skeletal") val isSkeletal: Boolean = false,
    @ColumnInfo(name = "trial_state") val trialState: TrialPhase? = null,
    @ColumnInfo(name = "tag_history_size") val tagHistorySize: Int = 0,
    @ColumnInfo(name = "is_excluded") val isExcluded: Boolean = false,
    @ColumnInfo(name = "exclusion_reason") val exclusionReason: JourneyExclusionReason? = null,
    // Timestamp of the last update
    @ColumnInfo(name = "updated_at") val updatedAt: Date? = null,
    @ColumnInfo(name = "policy_id") val policyId: String? = null,

        /*
         * True if this journey has failed quality checks
         */
        @ColumnInfo(name = "failed_quality_check")
        val isFailedQualityChecks: Boolean = false,

        /*
         * Time spent on call during the journey, null if unknown
         */
        @ColumnInfo(name = "time_on_call")
        val timeOnCall: Long? = null,

        /*
         * True if the journey travels a minimum distance
         */
        @ColumnInfo(name = "min_distance_travelled")
        val isMinDistanceTravelled: Boolean = false,

        /*
         * True if the journey reaches a minimum speed
         */
        @ColumnInfo(name = "min_speed_reached")
        val isMinSpeedReached: Boolean = false,
) {
    // An empty companion object lets extension functions be declared on DbJourney.Companion.
    companion object {}
}
