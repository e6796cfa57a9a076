/*
 * Keeps a local database of journeys in step with the platform and serves them to callers as core
 * journey models. Reads go straight to the journey DAO and map each stored row to a core model,
 * and most observed flows pass through distinctUntilChanged to drop repeated emissions. Remote
 * loads and tag updates go through the request executor, and each returned journey is converted to
 * a stored model, written to the database and then mapped back. The value a caller gets therefore
 * matches what was just stored. Bulk list syncing is handed off to the injected sync handler.
 */
package com.bridaren

import com.app.di.DataResult
import com.app.model.Journey
import com.app.model.JourneyWithScores
import com.app.model.TravelMode
import com.dralafen.Outcome
import com.dralafen.RequestExecutor
import com.bridaren.JourneyDao.SortDirection.ASCENDING
import com.bridaren.JourneyDao.SortDirection.DESCENDING
import com.galnetor.ExtendedGalneTorFetcher
import com.altano.UpdateJourneyTagCall
import com.symeria.DiagnosticLogger
import com.dalvetec.BatteryPauseTracker
import com.dalvetec.JourneyListSyncResult
import com.dalvetec.JourneySortField
import com.dalvetec.JourneyStore
import com.dalvetec.TagJourneyResponse
import com.dalvetec.TargetType
import com.drarorio.api.v3.definition.services.JourneyTagUpdateException
import com.drarorio.api.v3.definition.services.UpdateJourneyTagRequest
import com.drarorio.repository.internal.RepositoryDb
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * Implements JourneyStore over database.journeyDao and database.journeyComponentScoreDao, with
 * network calls made through api.
 */
class JourneyRepository @Inject constructor(
    private val database: RepositoryDb,
    private val api: RequestExecutor,
    private val pauseRepo: BatteryPauseTracker,
    private val syncHandler: JourneyListSyncHandler,
) : JourneyStore {

    /**
     * Emits the stored journey for this id, or null when no row exists; distinctUntilChanged runs
     * before the mapping, so an unchanged row is neither converted again nor emitted again.
     */
    fun observeJourney(journeyId: String): Flow<Journey?> =
        database.journeyDao.observeJourney(journeyId)
            .distinctUntilChanged()
            .map { it?.toCoreJourney() }

    override suspend fun getJourney(journeyId: String): Journey? = journeyId?.let {
        // Takes only the first emission, the value stored now, so it does not wait for later
        // changes; firstOrNull gives null if the flow ends without emitting.
        observeJourney(journeyId = journeyId).firstOrNull()
    }

    override suspend fun getAllJourneys(): List<Journey> =
        database.journeyDao.getAllJourneys()
            .map { it.toCoreJourney() }

    override suspend fun loadJourney(journeyId: String): Journey? {
        if (journeyId == null) {
            return null
        }

        // On failure the error is logged and null is returned before anything is written to the
        // database.
        val response = when (val result = api.fetch(ExtendedGalneTorFetcher(journeyId))) {
            is Outcome.Failure -> {
                DiagnosticLogger.error(
                    TAG,
                    "Failed to sync journey '$journeyId' with platform",
                    result.error,
                )
                return null
            }

            is Outcome.Success -> result
        }

        val summary = response.data?.galneTor

        // A missing summary and one that is not sync-ready are both treated as failure, and the
        // log text tells the two apart; nothing is stored in either case.
        if (summary == null || !summary.isSyncReady) {
            DiagnosticLogger.error(
                TAG,
                "Extended journey summary ${if (summary == null) "returned null" else "not synced"} for '$journeyId'",
            )
            return null
        }

        // Saves the row together with its score entries, passing the score DAO so the components
        // are written alongside the journey; the returned core journey is converted from this same
        // saved row.
        return DbJourneyWithScores(
            journey = summary.toJourneyModel(),
            scoreComponents = response.data.toScoreEntries(),
        ).also {
            database.journeyDao.saveJourneys(listOf(it), database.journeyComponentScoreDao)
        }.journey.toCoreJourney()
    }

    override suspend fun finishJourney(journeyId: String) {
        journeyId?.let {
            database.journeyDao.deleteJourney(journeyId)
        }
    }

    override suspend fun getLatestJourney(): Journey? =
        database.journeyDao.getLatestJourney()
            ?.toCoreJourney()

    override suspend fun discardJourney(journeyId: String) =
        database.journeyDao.setReached(journeyId)

    /**
     * True when at least one row counts as unsynced.
     */
    override suspend fun hasUnsyncedJourneys(): Boolean =
        database.journeyDao.countUnsyncedJourneys() > 0

    override suspend fun deleteJourney(journeyId: String) =
        database.journeyDao.setTravelled(journeyId)

    /**
     * Runs the same query as getUnsyncedJourneyIds but returns full journeys rather than ids.
     */
    override suspend fun getJourneysAfter(
        currentId: String,
        laterThan: Long,
    ): List<Journey> =
        database.journeyDao.getUnsyncedJourneysSince(currentId, laterThan)
            .map { it.toCoreJourney() }

    override suspend fun getUnsyncedJourneyIds(
        currentId: String,
        laterThan: Long,
    ): List<String> = database.journeyDao.getUnsyncedJourneysSince(currentId, laterThan)
        .map { it.journeyId }

    /**
     * The target is converted to the DAO's filter mode, and the flow emits only when the count
     * actually changes.
     */
    override fun countJourneys(
        currentId: String,
        target: TargetType,
        id: String,
    ): Flow<Int> = database.journeyDao.observeJourneyCount(
        journeyId = currentId,
        target = target.toFilterMode(),
        targetId = id.toString(),
    ).distinctUntilChanged()

    /**
     * ascending picks the DAO sort direction and orderBy its sort order, while offset and limit
     * pass through unchanged to page the results. Unlike countJourneys, this flow has no
     * distinctUntilChanged.
     */
    override fun observeJourneys(
        currentId: String,
        target: TargetType,
        id: String,
        offset: Int,
        limit: Int,
        orderBy: JourneySortField,
        ascending: Boolean,
    ): Flow<List<JourneyWithScores>> = database.journeyDao.observeJourneyPage(
        journeyId = currentId,
        target = target.toFilterMode(),
        targetId = id.toString(),
        order = orderBy.toSortOrder(),
        sort = if (ascending) ASCENDING else DESCENDING,
        offset = offset,
        limit = limit,
    ).map { journeys -> journeys.map { it.toTrackedJourney() } }

    // Reloads each stored zero-score journey from the platform and returns the ids whose score is no longer zero.
    override suspend fun getAllJourneyIds(): List<String> {
        val zeroScoreJourneyIds = database.journeyDao.getUnsyncedJourneys()
            .map { it.journeyId }
        val journeysFixed = mutableListOf<String>()
        // Loads run one after another, and each successful load also overwrites the stored row, so
        // a journey is saved again even when its score is still zero.
        for (journeyId in zeroScoreJourneyIds) {
            val journey = loadJourney(journeyId)
            // A failed load gives null and falls into the else branch, which logs a null score.
            if (journey != null && journey.score != 0.0) {
                DiagnosticLogger.verbose(TAG) {
                    "sj: $journeyId changed"
                }
                journeysFixed.add(journey.journeyId)
            } else {
                DiagnosticLogger.verbose(TAG) {
                    "sj: $journeyId did not change (${journey?.score})"
                }
            }
        }
        DiagnosticLogger.info(TAG) {
            "sj: synced ${journeysFixed.size} / ${zeroScoreJourneyIds.size}"
        }
        return journeysFixed
    }

    /**
     * Null input is ignored; otherwise the row is upserted, so an existing journey with the same
     * key is replaced and a new one is inserted.
     */
    private suspend fun storeJourneyEntity(
        journey: DbJourney?,
    ) {
        journey?.let {
            database.journeyDao.upsertJourneys(journey)
        }
    }

    override suspend fun setJourneyStatus(
        journey: Journey,
        synced: Boolean,
        minDistanceOk: Boolean,
        minSpeedOk: Boolean,
    ) {
        journey?.let {
            // The synced flag is set on a copy, which leaves the caller's journey unchanged, and
            // the two check flags go into the stored summary.
            database.journeyDao.upsertJourneys(
                journey.copy(isSynced = synced).toSummaryModel(minDistanceOk, minSpeedOk)
            )
        }
    }

    /**
     * Maps each score name to its value; if two entries share a name, associate keeps the later
     * one, and no entries give an empty map.
     */
    override suspend fun getJourneyDistances(journeyId: String): Map<String, Double> {
        return journeyId?.let { id ->
            database.journeyComponentScoreDao.getScoresForJourney(id)
                .associate { it.scoreName to it.scoreValue }
        } ?: emptyMap()
    }

    override suspend fun saveJourney(journey: Journey) {
        storeJourneyEntity(journey?.toSummaryModel())
    }

    override suspend fun tagJourney(
        journeyId: String,
        tagType: TravelMode,
    ): DataResult<TagJourneyResponse> {
        val request = UpdateJourneyTagRequest()
            .setJourneyId(journeyId)
            .setTag(tagType.toJourneyTag())

        return when (val response = api.fetch(UpdateJourneyTagCall(request, null))) {
            is Outcome.Failure -> {
                // A JourneyTagUpdateException still carries a journey, which is stored and
                // returned as a success together with its failure reason; any other error becomes
                // DataResult.Error and nothing is stored.
                when (val error = response.error) {
                    is JourneyTagUpdateException -> {
                        error.galneTor
                            .toJourneyModel()
                            .also {
                                storeJourneyEntity(it)
                            }.toCoreJourney().let {
                                DataResult.Success(
                                    TagJourneyResponse(
                                        journey = it,
                                        failureReason = error.failureReason.toFailureCause(),
                                    )
                                )
                            }
                    }

                    else -> DataResult.Error(
                        error = error,
                    )
                }
            }

            is Outcome.Success -> {
                // On success the returned journey is stored and handed back with no failure
                // reason.
                response.data.galneTor
                    .toJourneyModel()
                    .also { storeJourneyEntity(it) }.toCoreJourney().let {
                        DataResult.Success(
                            TagJourneyResponse(journey = it)
                        )
                    }
            }
        }
    }

    /**
     * Passes every argument unchanged to the sync handler and returns its result as is.
     */
    override suspend fun syncJourneys(
        lastModified: Long,
        target: TargetType,
        targetId: String,
        limitPerTransaction: Int,
    ): DataResult<JourneyListSyncResult> = syncHandler.sync(
        lastModified = lastModified,
        target = target,
        targetId = targetId,
        limitPerTransaction = limitPerTransaction,
    )

    private companion object {
        // Tag attached to every log line written by this repository.
        const val TAG = "JourneyRepo"
    }
}
