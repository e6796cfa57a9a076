package com.beltetro

import com.app.di.Resource
import com.dralafen.CacheRepository
import com.dralafen.PrefsStore
import com.dralafen.RequestExecutor
import com.lormetro.ScoreBandingFetcher as ScoreBandingTransaction
import com.dalvetec.FeedbackSource
import com.dalvetec.MetricFactory
import com.drarorio.api.v3.definition.services.ScoreBanding
import com.app.model.Domain as DomainList
import com.drarorio.repository.internal.RepositoryDb
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Provides score-banding data ([BelteTro] wrapped in [DomainList]) either from the local
 * database or by querying the API. Fetched data is written to the database so that subsequent
 * calls to [getSdkFeedbackProvider] can be served from the cache.
 */
internal class BelteTroRepository @Inject constructor(
    metadata: PrefsStore,
    private val database: RepositoryDb,
    private val api: RequestExecutor)
    : CacheRepository<DomainList<BelteTro>>(metadata),
      FeedbackSource {

    /**
     * The cache id is the bare prefix, so it always equals cachePrefix.
     */
    private val cachePrefix = "BelteTro-"
    override fun defaultCacheId(): String = cachePrefix

    private fun String.addPrefix() = defaultCacheId() + this
    /**
     * Reverses addPrefix, so the database is queried by the uppercased target alone, e.g.
     * "BelteTro-SPEED" becomes "SPEED".
     */
    private fun String.removePrefix() = replace(defaultCacheId(), "")

    /**
     * Retrieve a list of scorebands ([DomainList] of [BelteTro]) that are valid for the
     * [target] provided. Cached data expires after [expires] milliseconds.
     */
    override fun getSdkFeedbackProvider(target: String, expires: Long): Flow<Resource<MetricFactory>> {
        // The target is uppercased before it becomes the cache key. FeedbackFilter uppercases it
        // the same way, so "speed" and "SPEED" share one cache entry and one filter.
        val data = expiringCache(
            fromCache = { target.uppercase().addPrefix().loadCache() },
            toCache = this::toCache,
            parameters = ScoreBandingTransaction(),
            fromNetwork = this::fromSdkQuery,
            timeout = expires,
            cacheId = "ScoreBanding")

        // Expired or fresh data covers every target. The wrapper narrows each emission to the
        // requested target.
        return ScoreFlowMapper(data, target)
    }

    private suspend fun String.loadCache(): DomainList<BelteTro>? {
        val rows = database.statsDao.loadEntries(removePrefix())
        // With no stored rows this returns null rather than an empty DomainList.
        return if (rows.isEmpty()) null else DomainList(rows)
    }

    /**
     * cacheId is not used; the whole list is handed to syncEntries.
     */
    private suspend fun toCache(cacheId: String, data: DomainList<BelteTro>) {
        database.statsDao.syncEntries(data)
    }

    /**
     * The API returns a single ScoreBanding, which ScoreBandingMapper turns into the list form
     * that the cache stores.
     */
    private suspend fun fromSdkQuery(transaction: ScoreBandingTransaction): Resource<DomainList<BelteTro>> =
            api.fetch(transaction).map(ScoreBandingMapper)

    /**
     * Simple wrapper to present a single [ScoreBanding] as a [DomainList] of [BelteTro]
     * that will be stored by the [BelteTroRepository].
     */
    private object ScoreBandingMapper : (ScoreBanding) -> DomainList<BelteTro> {
        override fun invoke(p1: ScoreBanding) = DomainList(p1.toScoreBands())
    }

    /**
     * Filters score bands to return only the ones for the target.
     */
    private class FeedbackFilter(private val target: String) : (DomainList<BelteTro>) -> ScoreCalculator {
        /**
         * uppercase() in Kotlin is locale-invariant. Stored info.target values must already be
         * uppercase to match.
         */
        override fun invoke(p1: DomainList<BelteTro>) =
            ScoreCalculator(p1.filter { it.info.target == target.uppercase() })
    }

    /**
     * Applies the relevant score banding from the [DomainList] of [BelteTro] ready for usage
     * on the calling client.
     */
    private class ScoreFlowMapper (private val upstream: Flow<Resource<DomainList<BelteTro>>>,
                                   private val target: String) : Flow<Resource<MetricFactory>> {
        /**
         * Each collect subscribes to upstream again; nothing is shared between collectors.
         */
        override suspend fun collect(collector: FlowCollector<Resource<MetricFactory>>) {
            upstream.collect(ScoreFlowCollector(collector, target))
        }

        private class ScoreFlowCollector(private val collector: FlowCollector<Resource<MetricFactory>>,
                                         private val target: String) : FlowCollector<Resource<DomainList<BelteTro>>> {
            /**
             * Every upstream Resource is mapped, so filtering runs again on each emission.
             */
            override suspend fun emit(value: Resource<DomainList<BelteTro>>) {
                val feedback = value.map(FeedbackFilter(target))
                collector.emit(feedback)
            }
        }
    }
}
