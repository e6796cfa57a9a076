/*
 * Fetches score details for one target over a list of date ranges and can keep a JSON copy in the
 * preference store. getTargetSummary builds a search request, wraps it in a ScoreDetailsTask and
 * passes it to expiringCache with getScoreDetails as the network source. Its fromCache returns
 * null for any key and its toCache does nothing, so that path reads and writes no stored copy;
 * only handle writes.
 */
package com.beltetro

import com.dralafen.CacheRepository
import com.dralafen.PrefsStore
import com.dralafen.RequestExecutor
import com.app.model.ScoreDetails as ScoreDetails2
import com.calveto.PreferenceStore
import com.app.di.Resource
import com.lormetro.ScoreDetailsTask
import com.dalvetec.DateRange as DateRange2
import com.dalvetec.TargetType
import com.drarorio.api.v3.definition.services.ScoreDateRange
import com.drarorio.api.v3.definition.services.ScoreDetailsRequest
import com.drarorio.api.v3.definition.services.ScoreDetailsSearch
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * Requests score details for a target and its date ranges through [CacheRepository],
 * and writes details as JSON to the preference store when none are stored yet.
 */
class ScoreDetailsRepository @Inject constructor(
    metadata : PrefsStore,
    private val store: PreferenceStore,
    private val api: RequestExecutor
) : CacheRepository<ScoreDetails2>(metadata), ScoreDetailsHandler {
    /**
     * One fixed key for every target and date range, so at most one JSON copy is stored at a time.
     */
    private val cacheKey = "ScoreDetails"

    override suspend fun handle(details: ScoreDetails2) {
        // Writes only while nothing is stored under the key; once a copy exists, later details are
        // dropped rather than overwriting it.
        if (store.getString(defaultCacheId()) == null)
            writeToCache(this::toCache, details)
    }

    override fun getTargetSummary(
        target: TargetType,
        targetId: String,
        dateRanges: List<DateRange2>
    ): Flow<Resource<ScoreDetails2>> {
        val tx = ScoreDetailsTask(
            this.buildRequest(target, targetId, dateRanges),
            null
        )
        return super.expiringCache(
            fromCache = { _: String -> null },
            toCache = { _, _ -> },
            parameters = tx,
            fromNetwork = this::getScoreDetails,
            timeout = 0L,
            cacheId = defaultCacheId(),
        )
    }

    /**
     * An empty score-name list is sent, and each date range becomes a ScoreDateRange built from
     * its start and end dates.
     */
    private fun buildRequest(
        target: TargetType,
        targetId: String,
        dateRanges: List<DateRange2>
    ): ScoreDetailsRequest =
        ScoreDetailsRequest.searchRequest(
            ScoreDetailsSearch()
                .setTarget(ScoreMappers.toHistoryTarget(target))
                .setTargetId(targetId)
                .setScoreNames(emptyList())
                .setDateRanges(dateRanges.map { ScoreDateRange(it.startDate, it.endDate) })
        )

    private fun toCache(cacheId: String, data: ScoreDetails2) {
        store.putString(cacheId, ScoreMappers.toJsonString(data))
    }

    private suspend fun getScoreDetails(tx: ScoreDetailsTask): Resource<ScoreDetails2> {
        // mergeDetails turns the fetched list into app details using only its first entry.
        return api.fetch(tx).map { ScoreMappers.mergeDetails(it) }
    }

    override fun defaultCacheId(): String = cacheKey
}
