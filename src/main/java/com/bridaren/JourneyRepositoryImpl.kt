/*
 * Stores and serves journey events and map points by building a fresh cache object for the given
 * journey id on each call. All of these caches share the injected preferences, context, request
 * executor and IO dispatcher. Reads return the cache's load flow, uploads write whichever lists
 * are given, and clearing invalidates the journey's event cache.
 */
package com.bridaren

import android.content.Context
import com.app.di.Resource
import com.app.model.JourneyEvent
import com.app.model.LocationInfo
import com.dralafen.PrefsStore
import com.dralafen.RequestExecutor
import com.drarorio.api.v3.definition.deserial.LatLon
import com.drarorio.api.v3.definition.services.LatLonEvent
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class JourneyRepositoryImpl @Inject constructor(
    private val metadata: PrefsStore,
    private val context: Context,
    private val api: RequestExecutor,
    @Named("RepoIoDispatcher") private val dispatcher: CoroutineDispatcher
) : JourneyDataUploader {

    /**
     * Each list is optional: a null list leaves its cache untouched, while an empty list is still
     * written.
     */
    override suspend fun uploadJourneyData(journeyId: String, mapPoints: List<LatLon>?, events: List<LatLonEvent>?) {
        mapPoints?.let {
            val cache = JourneyMapPointsCache(journeyId, metadata, context, api, dispatcher)
            cache.saveMapPoints(toRoutePoints(it))
        }

        events?.let {
            val cache = JourneyEventCache(journeyId, metadata, context, api, dispatcher)
            cache.saveEvents(JourneyMapper.toEvents(it))
        }
    }

    override fun getEvents(journeyId: String, expiryInMs: Long): Flow<Resource<List<JourneyEvent>>> {
        val cache = JourneyEventCache(journeyId, metadata, context, api, dispatcher)
        return cache.load(journeyId, expiryInMs)
    }

    override fun getMapPoints(journeyId: String, expiryInMs: Long): Flow<Resource<List<LocationInfo>>> {
        val cache = JourneyMapPointsCache(journeyId, metadata, context, api, dispatcher)
        return cache.load(journeyId, expiryInMs)
    }

    override fun clearJourney(journeyId: String) {
        val cache = JourneyEventCache(journeyId, metadata, context, api, dispatcher)
        cache.invalidate()
    }

    /**
     * LatLon here comes from the deserial package, not the services type that
     * JourneyMapper.routePoints accepts, so the conversion is done here.
     */
    private fun toRoutePoints(list: List<LatLon>): List<LocationInfo> =
        list.map { location: LatLon -> LocationInfo(location.lat, location.lon) }
}
