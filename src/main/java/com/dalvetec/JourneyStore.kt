package com.dalvetec

import com.app.di.DataResult
import com.app.model.Journey
import com.app.model.JourneyWithScores
import com.app.model.TravelMode
import kotlinx.coroutines.flow.Flow

/**
 * Local storage and server sync for journeys. The suspend methods are one-shot reads and writes.
 * Only observeJourneys and countJourneys return Flows, which emit again when the data changes.
 */
interface JourneyStore {
    /** Method to save a journey. */
    suspend fun saveJourney(journey: Journey)

    /** Method to set journey state. */
    suspend fun setJourneyStatus(
        journey: Journey,
        synced: Boolean,
        minDistanceOk: Boolean,
        minSpeedOk: Boolean
    )

    /**
     * Synchronizes journeys between the server and local storage.
     * @param lastModified the timestamp of the last modification
     * @param target the type of target to sync
     * @param targetId the ID of the target to sync
     * @param limitPerTransaction the maximum number of journeys to sync in one transaction
     * @return a [DataResult] containing the [JourneyListSyncResult]
     */
    suspend fun syncJourneys(lastModified: Long, target: TargetType, targetId: String, limitPerTransaction: Int): DataResult<JourneyListSyncResult>

    /**
     * Retrieves the IDs of journeys that are not synced yet.
     * @param currentId the current ID
     * @param laterThan the time after which journeys are considered
     * @return a list of journey IDs
     */
    suspend fun getUnsyncedJourneyIds(currentId: String = "", laterThan: Long = 0L): List<String>

    /**
     * Retrieves a journey by its ID.
     * @param journeyId the ID of the journey
     * @return the [Journey] or null if not found
     */
    suspend fun getJourney(journeyId: String): Journey?

    /**
     * Retrieves the distances of a journey.
     * @param journeyId the ID of the journey
     * @return a map of distances
     */
    suspend fun getJourneyDistances(journeyId: String): Map<String, Double>

    /** Method to discard journeys. */
    suspend fun discardJourney(journeyId: String)

    /**
     * Retrieves all journeys.
     */
    suspend fun getAllJourneys(): List<Journey>

    /**
     * The result is nullable, so callers must handle a journeyId that yields no journey. The
     * signature is the same as getJourney's.
     */
    suspend fun loadJourney(journeyId: String): Journey?

    /**
     * Deletes a journey.
     * @param journeyId the ID of the journey to delete
     */
    suspend fun deleteJourney(journeyId: String)

    /**
     * Checks if there are any journeys that haven't been uploaded to the server yet.
     * @return true if there are unsynced journeys, false otherwise
     */
    suspend fun hasUnsyncedJourneys(): Boolean

    /**
     * Retrieves the most recent journey.
     * @return the latest [Journey] or null if no journeys exist
     */
    suspend fun getLatestJourney(): Journey?

    /**
     * Finishes a journey.
     */
    suspend fun finishJourney(journeyId: String)

    /**
     * Observes journeys with pagination for reactive UI updates.
     *
     * @param currentId the current ID
     * @param target the type of target
     * @param id the ID of the target
     * @param offset the offset for pagination
     * @param limit the maximum number of journeys to return
     * @param orderBy the field to sort by (DATE, DURATION, DISTANCE)
     * @param ascending true for ascending order, false for descending
     * @return Flow of journey list that updates reactively when data changes
     */
    fun observeJourneys(
        currentId: String,
        target: TargetType,
        id: String,
        offset: Int,
        limit: Int,
        orderBy: JourneySortField,
        ascending: Boolean
    ): Flow<List<JourneyWithScores>>

    /**
     * Counts total journeys for a target.
     *
     * @param currentId the current ID
     * @param target the type of target
     * @param id the ID of the target
     * @return Flow of count that updates reactively
     */
    fun countJourneys(
        currentId: String,
        target: TargetType,
        id: String
    ): Flow<Int>

    /**
     * Tags a journey with the given type.
     *
     * @param journeyId The ID of the journey to tag.
     * @param tagType The [TravelMode] to apply.
     * @return [DataResult] of [TagJourneyResponse].
     */
    suspend fun tagJourney(
        journeyId: String,
        tagType: TravelMode
    ): DataResult<TagJourneyResponse>

    /**
     * Retrieves all journey IDs.
     */
    suspend fun getAllJourneyIds(): List<String>

    /**
     * This takes the same currentId and laterThan pair as getUnsyncedJourneyIds, with no defaults,
     * and returns whole Journey records instead of IDs.
     */
    suspend fun getJourneysAfter(currentId: String, laterThan: Long): List<Journey>
}
