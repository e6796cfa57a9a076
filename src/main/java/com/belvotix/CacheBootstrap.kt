/*
 * Moves values left in a legacy API cache into the repositories at startup. initialize builds one
 * CacheStorage and runs four steps in a fixed order: service configuration, score feedback and
 * banding, mileage scores, then per-journey data from the large cache. Each step builds a
 * NamedCache for a fixed key and loads the value through CacheStorage.load. It passes the value to
 * RepoPopulator or JourneyDataUploader, then calls CacheStorage.store with the same key.
 * Repository writes are only launched in the "RepoCoroutineScope" scope, so store does not wait
 * for them; journey uploads suspend until done before store runs.
 */
package com.belvotix

import android.content.Context
import com.app.model.ScoreDetails as ScoreDetails2
import com.di2.getInstance
import com.di2.getNamedInstance
import com.sdk.core.data.cache.`HistoricalMileageCache$HistoricalMileageItem` as HistoricalMileageItem
import com.bridaren.JourneyDataUploader
import com.symeria.DiagnosticLogger
import com.beltetro.BelteTroMapper.toEntries
import com.beltetro.toScoreBands
import com.drarorio.api.v3.definition.data.Drivers
import com.drarorio.api.v3.definition.deserial.LatLon
import com.drarorio.api.v3.definition.services.LatLonEvent
import com.drarorio.api.v3.definition.services.ScoreBanding
import com.drarorio.api.v3.definition.services.BelteTroResponse
import com.drarorio.api.v3.definition.services.ScoreResponse
import com.drarorio.api.v3.definition.services.ScoreTarget
import com.drarorio.api.v3.definition.services.ServiceConfiguration
import com.drarorio.repository.internal.RepositoryDb
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

internal fun initialize(context: Context) {
    val storage = CacheStorage(context)
    loadServiceConfiguration(storage)
    warmScoreCaches(storage)
    migrateMileageScores(storage)
    migrateLargeCache(context, storage)
}

fun migrateLargeCache(context: Context, storage: CacheStorage) {
    // The directory sits under the app cache dir; if it is missing or is not a directory, there is
    // nothing to migrate.
    val directory = File(context.cacheDir.absolutePath, "/largecache")
    if (!directory.isDirectory) {
        return
    }

    // Journey ids are taken from the names of the cached map point files
    val journeyIds = directory
        .listFiles()
        ?.filter { it.name.contains("JourneyMapPoints_") }
        ?.map { it.name.replace("JourneyMapPoints_", "").replace(".cache", "") }

    // listFiles returns null on an I/O error, which also ends here. Example: a file named
    // JourneyMapPoints_abc.cache gives journey id abc.
    if (journeyIds.isNullOrEmpty()) {
        return
    }

    val coroutineScope = getNamedInstance(CoroutineScope::class.java, name = "RepoCoroutineScope")
    val dispatcher = getNamedInstance(CoroutineDispatcher::class.java, name = "RepoIoDispatcher")
    val uploader = getInstance(JourneyDataUploader::class.java)
    // If any dependency can't be resolved, the whole migration is skipped without a message and no
    // entry is stored.
    if (coroutineScope == null || dispatcher == null || uploader == null) {
        return
    }

    // All journeys run one after another in a single coroutine on the named dispatcher, so an
    // exception from one journey stops the ones after it.
    coroutineScope.launch(dispatcher) {
        journeyIds.forEach { journeyId -> migrateJourney(uploader, storage, journeyId) }
    }
}

private suspend fun migrateJourney(
    repo: JourneyDataUploader,
    storage: CacheStorage,
    journeyId: String
) {
    val mapPointCache = NamedCache<ArrayList<LatLon>>("JourneyMapPoints_$journeyId", useFileCache = true)
    val eventCache = NamedCache<ArrayList<LatLonEvent>>("JourneyEvents_$journeyId", useFileCache = true)
    val mapPoints = storage.load(mapPointCache)
    val events = storage.load(eventCache)
    DiagnosticLogger.info(
        "Migrations",
        "Migrating '${journeyId}' with ${mapPoints?.size} points & ${events?.size} events"
    )
    // The upload suspends and may get null for points or events that could not be loaded. store
    // runs only after it returns, so if the upload throws, both entries for this journey stay.
    repo.uploadJourneyData(journeyId, mapPoints, events)
    storage.store(mapPointCache)
    storage.store(eventCache)
}

private fun loadServiceConfiguration(storage: CacheStorage) {
    val cache = NamedCache<ServiceConfiguration>("full_service_configuration")
    val value: ServiceConfiguration? = storage.load(cache)
    // allowOverwrite is false here. A null value makes populateServiceConfig return null without
    // writing, but store still runs below.
    RepoPopulator.populateServiceConfig(value, false)
    storage.store(cache)
}

private fun warmScoreCaches(storage: CacheStorage) {
    // Without a RepositoryDb, none of the score caches are touched, including banding.
    val repository = getInstance<RepositoryDb>(RepositoryDb::class.java) ?: return

    migrateScoresFeedback(storage, "driver_scores_feedback", repository, ScoreTarget.DRIVER)
    migrateScoresFeedback(storage, "scores_feedback_JOURNEY", repository, ScoreTarget.JOURNEY)

    val driverList = storage.load(NamedCache<Drivers>("self_driver"))
    // Only the first driver's policy is used. If there are no drivers or no policyId, the policy
    // bands cache is skipped.
    val policyId = driverList?.drivers?.firstOrNull()?.policyId
    policyId?.let {
        migrateScoresFeedback(
            storage,
            "BandsCache_$it",
            repository,
            ScoreTarget.POLICY,
            useDiskCache = true
        )
    }

    migrateScoreBanding(storage, repository)
}

private fun migrateScoresFeedback(
    storage: CacheStorage,
    cacheName: String,
    db: RepositoryDb,
    target: ScoreTarget,
    useDiskCache: Boolean = false
) {
    val cache = NamedCache<BelteTroResponse>(cacheName, useDiskCache)
    val feedback = storage.load(cache)
    // Missing or empty feedback returns without calling store for this cache.
    if (feedback != null && feedback.getScoresFeedbackSize() > 0) {
        val scores = feedback.scoresFeedback
        // populateEntries only launches the write, so store follows at once without waiting for
        // it.
        RepoPopulator.populateEntries(db, toEntries(scores, target.toString()))
        storage.store(cache)
    }
}

private fun migrateScoreBanding(storage: CacheStorage, db: RepositoryDb) {
    val cache = NamedCache<ScoreBanding>("SCORE_BANDING", true)
    val scoreBanding = storage.load(cache)
    // Banding is migrated only when its grid is set; otherwise the entry is not stored.
    if (scoreBanding != null && scoreBanding.isSetScoreBandingGrid) {
        RepoPopulator.populateEntries(db, scoreBanding.toScoreBands())
        storage.store(cache)
    }
}

private fun migrateMileageScores(storage: CacheStorage) {
    val drivers = storage.load(NamedCache<Drivers>("self_driver"))
    val driverId = drivers?.drivers?.firstOrNull()?.driverId
    // scoreMap holds the scores keyed by the first driver's id. A non-null scoreMap also means
    // scores is non-null.
    if (driverId != null) {
        val item = storage.load(NamedCache<HistoricalMileageItem>("HistoricalMileage"))
        val scores = storage.load(NamedCache<ScoreResponse>("ScoresCache"))
        val scoreMap = scores?.scores?.get(driverId)

        if (scoreMap != null && scores.scoresSize != 0 && item != null) {
            val scoreDetails = ScoreDetails2(
                item.journeyCount.toDouble().toInt(),
                item.mileage.toDouble(),
                0L,
                scoreMap
            )
            RepoPopulator.populateDetails(scoreDetails)
        }
    }

    // Both entries are stored whether or not details were populated, even when no driver id was
    // found.
    storage.store(NamedCache<HistoricalMileageItem>("HistoricalMileage"))
    storage.store(NamedCache<ScoreResponse>("ScoresCache"))
}
