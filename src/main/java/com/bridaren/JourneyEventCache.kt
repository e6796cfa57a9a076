/*
 * Keeps one journey's events in file-backed storage. encode and decode convert between the Domain
 * wrapper and protobuf bytes through JourneyMapper, and fromNetwork fetches GetJourneyEventsCall
 * and maps the network events to model events. saveEvents writes a list supplied by the caller
 * without a network call.
 */
package com.bridaren

import android.content.Context
import com.app.di.EventList
import com.app.di.Resource
import com.app.model.Domain
import com.app.model.JourneyEvent
import com.dralafen.FileStorageRepo
import com.dralafen.PrefsStore
import com.dralafen.RequestExecutor
import com.altano.GetJourneyEventsCall
import kotlinx.coroutines.CoroutineDispatcher

internal class JourneyEventCache(
    journeyId: String,
    metadata: PrefsStore,
    context: Context,
    private val api: RequestExecutor,
    dispatcher: CoroutineDispatcher
) : FileStorageRepo<String, Domain<JourneyEvent>>(metadata, context, dispatcher) {
    /**
     * The journey id is part of the key, so each journey gets its own cache entry.
     */
    private val cacheKey = "JourneyEvents_$journeyId"

    override fun defaultCacheId(): String = cacheKey

    override fun encode(data: Domain<JourneyEvent>): ByteArray =
        JourneyMapper.eventListBytes(data)

    override fun decode(bytes: ByteArray): Domain<JourneyEvent> =
        Domain(JourneyMapper.eventsFromProto(EventList.parseFrom(bytes)))

    override suspend fun fromNetwork(parameters: String): Resource<Domain<JourneyEvent>> =
        api.fetch(GetJourneyEventsCall(parameters))
            .map { events ->
                Domain(JourneyMapper.toEvents(events))
            }

    suspend fun saveEvents(events: List<JourneyEvent>) {
        writeToCache(::toCache, Domain(events))
    }
}
