/*
 * Keeps one journey's route points in file storage under an id built from the journey id.
 * fromNetwork turns the API response into LocationInfo points, and saveMapPoints stores a list
 * supplied by the caller. encode and decode convert those points to and from bytes for the file
 * store, so the two must stay inverse.
 */
package com.bridaren

import android.content.Context
import com.app.di.RecordBatch
import com.app.di.Resource
import com.app.model.Domain as EventList
import com.app.model.LocationInfo
import com.dralafen.FileStorageRepo
import com.dralafen.PrefsStore
import com.dralafen.RequestExecutor
import com.altano.GetJourneyMapPointsCall
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Cache for a journey's map points.
 */
internal class JourneyMapPointsCache(journeyId: String, metadata: PrefsStore, context: Context,
    private val api: RequestExecutor, dispatcher: CoroutineDispatcher
) : FileStorageRepo<String, EventList<LocationInfo>>(metadata, context, dispatcher) {

    override fun defaultCacheId(): String {
        return tableName
    }

    /**
     * Each journey gets its own cache id; for journey id abc the id is JourneyMapPoints_abc.
     */
    private val tableName = "JourneyMapPoints_$journeyId"

    override suspend fun fromNetwork(parameters: String): Resource<EventList<LocationInfo>> {
        return api.fetch(GetJourneyMapPointsCall(parameters)).map {
            EventList(JourneyMapper.routePoints(it))
        }
    }

    suspend fun saveMapPoints(mapPoints: List<LocationInfo>) {
        writeToCache(::toCache, EventList(mapPoints))
    }

    override fun decode(bytes: ByteArray): EventList<LocationInfo> {
        // Stored bytes are parsed as a RecordBatch, so whatever encode writes must parse in that
        // format.
        return EventList(JourneyMapper.routePointsFromProto(RecordBatch.parseFrom(bytes)))
    }

    override fun encode(data: EventList<LocationInfo>): ByteArray {
        return JourneyMapper.routeBytes(data)
    }
}
