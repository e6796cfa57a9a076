package com.app.model

import java.util.Date

/**
 * Journey entity is designated to store Journey information
 * @param journeyId id of journey
 * @param driverId driver id
 * @param vehicleId vehicle id
 * @param startDate start date of journey
 * @param distance journey distance
 * @param duration journey duration
 * @param score journey score
 * @param startLocation start journey location with latitude and longitude parameters
 * @param endLocation end journey location with latitude and longitude parameters
 * @param boundingBox bounding box of the journey
 * @param tagInfo tag details information
 * @param isVoided void flag
 * @param isSynced sync flag
 *
 * @see LocationInfo
 * @see BoundingBox
 */
data class Journey(
    val journeyId : String,
    val driverId: String,
    val vehicleId: String,
    val startDate : Date,
    val distance: Double,
    val duration: Long,
    val score: Double = 0.0,
    val startLocation: LocationInfo = LocationInfo(),
    val endLocation: LocationInfo = LocationInfo(),
    val boundingBox: BoundingBox = BoundingBox(),
    val tagInfo: TagInfo = TagInfo(),
    val isVoided: Boolean = false,
    val isSynced: Boolean = false
): ConfigItem {

    /**
     * Get Travel mode using journey tag parameters
     * @return returns journey mode. @see TravelMode
     */
    fun getTagDetails(): TravelMode {
        // No fallback here: the mode is whatever tagInfo holds, including the TagInfo() default
        // when no tag info was passed.
        return this.tagInfo.tagType
    }

    /**
     * Get is Tagged check, using Tag locking date parameter from tag info
     * @return true if journey is Locked/Tagged and false otherwise @see TagInfo
     */
    fun isTagged(): Boolean {
        // A null lock date and one at epoch 0 ms both return false, so a zeroed date counts as not
        // tagged.
        return tagInfo.lockDate != null && tagInfo.lockDate.time != 0L
    }
}
