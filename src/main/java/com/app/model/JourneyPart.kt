package com.app.model

import java.util.Date

/**
 * Journey Part entity is designated to store Journey part information when journey is divided in part pieces.
 *
 * @param partId part id
 * @param journeyId ID of journey to which this part belongs
 * @param partNumber number of the part
 * @param isLastPart Whether this is the last part of the journey
 * @param fileName Name of the file containing this part
 * @param crc CRC checksum of the part
 * @param isUploaded Whether this part has been uploaded
 * @param uploadedAt Timestamp when the part was uploaded (null if not uploaded)
 *
 * @see Journey
 */
data class JourneyPart(
    val partId: Int,

    val journeyId: String,
    val partNumber: Int,
    var isLastPart: Boolean,
    val fileName: String,
    val crc: String,
    var isUploaded: Boolean = false,
    var uploadedAt: Date? = null
) {
    /**
     * Creates a part that is not uploaded yet.
     */
    constructor(
        partId: Int,
        journeyId: String,
        partNumber: Int,
        lastPart: Boolean,
        fileName: String,
        crc: String
    ) : this(partId, journeyId, partNumber, lastPart, fileName, crc, false, null)

    /**
     * Returns a string representation of the JourneyPart.
     */
    override fun toString(): String = "JourneyPart{" +
            "id=$partId" +
            ", journeyId='$journeyId'" +
            ", partNumber=$partNumber" +
            ", fileName='$fileName'" +
            ", crc='$crc'" +
            ", uploaded=$isUploaded" +
            ", uploadedAt=$uploadedAt" +
            ", lastPart=$isLastPart" +
            "}"
}
