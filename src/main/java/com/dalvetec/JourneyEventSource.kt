package com.dalvetec

import android.text.format.DateUtils
import com.app.di.Resource
import com.app.model.JourneyEvent
import com.app.model.LocationInfo
import kotlinx.coroutines.flow.Flow

/**
 * Interface for accessing journey-related event data.
 */
interface JourneyEventSource {
    /**
     * Retrieves map points for a journey with caching and expiry support.
     * @param journeyId The ID of the journey.
     * @param expiryInMs The expiry time for the cache in milliseconds, defaults to 1 week.
     */
    fun getMapPoints(journeyId: String, expiryInMs: Long = DateUtils.WEEK_IN_MILLIS): Flow<Resource<List<LocationInfo>>>

    /**
     * Clears stored data for a journey.
     * @param journeyId The ID of the journey to clear.
     */
    fun clearJourney(journeyId: String)

    /**
     * Retrieves the events of a journey.
     * @param journeyId The ID of the journey.
     * @param expiryInMs The expiry time for the cache in milliseconds, defaults to 1 week.
     */
    fun getEvents(journeyId: String, expiryInMs: Long = DateUtils.WEEK_IN_MILLIS): Flow<Resource<List<JourneyEvent>>>
}
