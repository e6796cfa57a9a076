package com.dalvetec

import com.app.model.Journey
import com.app.model.JourneyPart
import java.io.File

/**
 * Management of journey parts and their upload state.
 */
interface JourneyPartStore {

    /**
     * Save a journey part record.
     */
    suspend fun savePart(part: JourneyPart)

    /**
     * Get all journey parts.
     */
    suspend fun getAllParts(): List<JourneyPart>

    /**
     * Update a journey part record.
     */
    suspend fun updatePart(part: JourneyPart)

    /**
     * Mark a journey part record as sent.
     */
    suspend fun markPartSent(journeyId: String, partNumber: Int)

    /**
     * Delete a journey part record by its ID.
     */
    suspend fun deletePartById(id: Int)

    /**
     * Delete all journey part records for a journey.
     */
    suspend fun deletePartsForJourney(journeyId: String)

    /** Get the journey part records of a journey. */
    suspend fun getPartsForJourney(journeyId: String): List<JourneyPart>

    /**
     * Uploads a part of a journey and returns the outcome.
     */
    suspend fun uploadPart(
        deviceId: String,
        appVersion: String,
        partNumber: Int,
        isLastPart: Boolean,
        isReleaseBuild: Boolean,
        journey: Journey,
        file: File,
        crc: String
    ): UploadResult
}
