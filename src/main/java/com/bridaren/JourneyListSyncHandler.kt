/*
 * Pulls journey summaries for one target from a remote request executor in pages and writes the
 * sync-ready ones to the local database, keeping a per-target initial pass offset and state in a
 * preference store. sync is the entry point: it may first run an incremental pass from the
 * caller's marker, then, when the stored state is not complete and the initial flag can be
 * claimed, runs the initial pass and a follow-up incremental pass from the newest stored update
 * time. Both passes page through fetchJourneyPage, which filters and saves each page and reports
 * the unfiltered page size. Two companion flags, claimed under a lock and cleared in finally
 * blocks, stop a second initial or incremental pass from starting while one runs.
 */
package com.bridaren

import com.app.di.DataResult
import com.dralafen.Outcome
import com.dralafen.RequestExecutor
import com.symeria.DiagnosticLogger
import com.calveto.PreferenceStore
import com.altano.JourneySummariesRequest as JourneyRequest
import com.dalvetec.JourneyEventSource
import com.dalvetec.JourneyListSyncResult
import com.dalvetec.TargetType
import com.drarorio.api.v3.definition.services.ExtendedJourneySummaries
import com.drarorio.api.v3.definition.services.ExtendedGalneTor
import com.drarorio.repository.internal.RepositoryDb
import javax.inject.Inject
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive

private const val TAG = "JourneyListSyncHandler"

/**
 * Syncs remote journey summaries into the local repository.
 *
 * - [sync] chooses between incremental and initial sync and returns the next lastModified marker.
 * - [fetchJourneyPage] fetches, filters and persists one page.
 * - [runInitialSync] pages with `lastModified = 0` from the stored offset until the stored state is complete.
 * - [runIncrementalSync] pages from the given lastModified until a page comes back short.
 */
class JourneyListSyncHandler @Inject constructor(
    private val db: RepositoryDb,
    private val api: RequestExecutor,
    private var detailsRepo: JourneyEventSource,
    private val store: PreferenceStore,
) {

    /**
     * The flags live in the companion, so they are shared by every handler instance rather than
     * held per injected object.
     */
    companion object {
        private val flagLock = Any()
        @Volatile private var initialSyncing = false
        @Volatile private var incrementalSyncing = false

        /**
         * Test-and-set under flagLock, so two callers cannot both see false and both claim; only
         * the caller that flipped the flag gets true.
         */
        private fun claimInitialSync(): Boolean = synchronized(flagLock) {
            if (initialSyncing) false else { initialSyncing = true; true }
        }

        private fun claimIncrementalSync(): Boolean = synchronized(flagLock) {
            if (incrementalSyncing) false else { incrementalSyncing = true; true }
        }
    }

    //
    // Sync orchestration
    //

    suspend fun sync(
        lastModified: Long,
        target: TargetType,
        targetId: String,
        limitPerTransaction: Int,
    ): DataResult<JourneyListSyncResult> {
        // Offset starts at 0 here; each pass replaces it through copy as it pages.
        val config = QueryConfig(lastModified, target, targetId, limitPerTransaction, offset = 0)
        // State is read once and drives both decisions below, while runInitialSync rereads it from
        // the store itself.
        val state = getInitialSyncState(targetId)
        // Example: state IN_PROGRESS with lastModified 0 falls to the else branch, so a caller
        // with no marker goes straight to the initial pass.
        val incrementalResult = when {
            // This plain read skips the pass early; runIncrementalSync still claims the flag
            // itself under the lock.
            incrementalSyncing -> false
            // Incremental sync runs once the initial sync has completed, or while it is
            // in progress for a caller that already has a lastModified marker.
            state == JourneyStatus.COMPLETE || state == JourneyStatus.IN_PROGRESS && lastModified != 0L -> {
                // An error here returns at once, so the initial pass is not attempted in this
                // call.
                when (val result = runIncrementalSync(config)) {
                    is DataResult.Success -> result.data
                    is DataResult.Error -> return DataResult.Error(result.error)
                }
            }
            else -> false
        }

        val initialAndFinalResult = when {
            state == JourneyStatus.COMPLETE -> false // Nothing to sync
            // The claim sets the flag; runInitialSync clears it in its finally block, so it is
            // released on success, error or cancellation.
            !claimInitialSync() -> false // Zero journeys synced
            else -> {
                val initialResult = when (val result = runInitialSync(config)) {
                    is DataResult.Error -> return DataResult.Error(result.error)
                    is DataResult.Success -> result.data
                }
                // One is added, as for the returned marker, so the follow-up pass starts just past
                // the newest locally stored update.
                val lastModifiedNew = db.journeyDao.getLatestUpdateTime(
                    target.toFilterMode(),
                    targetId,
                ) + 1
                // Finish with an incremental pass from the latest locally stored update time.
                val configNew = config.copy(lastModified = lastModifiedNew)
                // If another incremental pass holds the flag this yields Success(false), and the
                // result then rests on initialResult alone.
                when (val result = runIncrementalSync(configNew)) {
                    is DataResult.Success -> result.data || initialResult
                    is DataResult.Error -> return DataResult.Error(result.error)
                }
            }
        }
        // Read after both passes so it covers anything they saved. Example: newest stored update
        // 1700 gives 1701 as the marker returned to the caller.
        val newLastModified = db.journeyDao.getLatestUpdateTime(target.toFilterMode(), targetId) + 1 // Need to be 1 above the latest value
        return DataResult.Success(
            JourneyListSyncResult(newLastModified, gotUpdates = incrementalResult || initialAndFinalResult)
        )
    }

    //
    // Fetch / persistence boundary
    //

    /** Fetches one page, persists its sync-ready summaries and reports the page size. */
    private suspend fun fetchJourneyPage(config: QueryConfig): DataResult<QueryResponse> {
        // Checked before each request, so a cancelled pass stops between pages.
        currentCoroutineContext().ensureActive()
        return when (val result = api.fetch(JourneyRequest(config.lastModified, config.key.toSearchFieldKey(), config.id, config.limit, config.offset))) {
            is Outcome.Failure -> DataResult.Error(result.error)
            is Outcome.Success -> {
                // Unchecked cast: a successful outcome whose data is another type throws
                // ClassCastException here.
                val response = result.data as ExtendedJourneySummaries
                // Null summaries count as a page of size 0, which ends either pass whenever the
                // limit is positive.
                val total = response.summaries?.size ?: 0
                val summaries = filterSyncReadyJourneys(response.summaries)
                // The count is the server's page size, so callers can tell when paging ends.
                persistSummaries(summaries)
                // Count is taken before filtering and updated is true only if a summary survived
                // it. Example: a page of 50 with 3 dropped still reports 50, so paging continues.
                DataResult.Success(QueryResponse(total, summaries.isNotEmpty()))
            }
        }
    }

    //
    // Initial pagination
    //

    private suspend fun runInitialSync(config: QueryConfig): DataResult<Boolean> {
        initialSyncing = true
        try {
            // Resumes from the offset stored for this target, or 0 when none was saved.
            var totalSize = getInitialSyncOffset(config.id)
            DiagnosticLogger.info(TAG, if (totalSize == 0) "Starting initial sync" else "Resuming initial sync from $totalSize")
            var updates = false
            // A target already marked complete returns without fetching and reports no updates.
            if (getInitialSyncState(config.id) == JourneyStatus.COMPLETE) {
                DiagnosticLogger.info(TAG, "Completed initial sync with $totalSize returned journeys")
                return DataResult.Success(updates)
            }
            // The offset and state are stored after each page so an interrupted
            // initial sync can resume where it stopped.
            when (val result = fetchJourneyPage(config.copy(lastModified = 0, offset = totalSize))) {
                is DataResult.Success -> {
                    totalSize += result.data.count
                    updates = updates || result.data.updated
                    saveInitialSyncOffset(config.id, totalSize)
                    saveInitialSyncState(
                        config.id,
                        if (result.data.count == config.limit) {
                            JourneyStatus.IN_PROGRESS
                        } else {
                            JourneyStatus.COMPLETE
                        },
                    )
                }
                is DataResult.Error -> {
                    DiagnosticLogger.warn(TAG, "Initial sync error '${result.error.message}'")
                    return DataResult.Error(result.error)
                }
            }
            // The condition rereads the stored state, which the previous page just wrote.
            while (getInitialSyncState(config.id) != JourneyStatus.COMPLETE) {
                when (val result = fetchJourneyPage(config.copy(lastModified = 0, offset = totalSize))) {
                    is DataResult.Success -> {
                        totalSize += result.data.count
                        updates = updates || result.data.updated
                        saveInitialSyncOffset(config.id, totalSize)
                        saveInitialSyncState(
                            config.id,
                            if (result.data.count == config.limit) {
                                JourneyStatus.IN_PROGRESS
                            } else {
                                JourneyStatus.COMPLETE
                            },
                        )
                    }
                    is DataResult.Error -> {
                        DiagnosticLogger.warn(TAG, "Initial sync error '${result.error.message}'")
                        return DataResult.Error(result.error)
                    }
                }
            }
            DiagnosticLogger.info(TAG, "Completed initial sync with $totalSize returned journeys")
            return DataResult.Success(updates)
        } finally {
            // Runs on every exit; the stored offset and state keep their last saved values, so a
            // later call resumes from there.
            if (!currentCoroutineContext().isActive) {
                DiagnosticLogger.warn(TAG, "Initial sync cancelled")
            }
            initialSyncing = false
        }
    }

    //
    // Incremental pagination
    //

    private suspend fun runIncrementalSync(config: QueryConfig): DataResult<Boolean> {
        // While another incremental sync is running, this run reports no updates.
        if (!claimIncrementalSync()) return DataResult.Success(false)
        DiagnosticLogger.info(TAG, "Starting incremental sync")
        try {
            var totalSize = 0
            var updates = false
            // The offset only pages within this run; nothing is persisted here.
            do {
                // Offset restarts at 0 for each run and lastModified stays fixed, so each page is
                // a further slice of the same query.
                val count = when (val result = fetchJourneyPage(config.copy(offset = totalSize))) {
                    is DataResult.Success -> {
                        updates = updates || result.data.updated
                        result.data.count.also { count ->
                            totalSize += count
                        }
                    }
                    is DataResult.Error -> {
                        DiagnosticLogger.warn(TAG, "Incremental sync error '${result.error.message}'")
                        return DataResult.Error(result.error)
                    }
                }
            } while (count == config.limit) // end when received less than the requested number of journeys
            DiagnosticLogger.info(TAG, "Completed incremental sync with $totalSize returned journeys")
            return DataResult.Success(updates)
        } finally {
            if (!currentCoroutineContext().isActive) {
                DiagnosticLogger.warn(TAG, "Incremental sync cancelled")
            }
            // Cleared on every exit, including errors and cancellation, so a later call can claim
            // the pass.
            incrementalSyncing = false
        }
    }

    //
    // Persistence
    //

    private suspend fun persistSummaries(summaries: List<ExtendedGalneTor>) {
        // Also checked here, so a pass cancelled after the response arrives does not save its
        // page.
        currentCoroutineContext().ensureActive()
        if (summaries.isNotEmpty()) {
            // Each summary becomes a journey model paired with its score entries, saved together
            // through both DAOs.
            val journeysWithScores = summaries.map {
                DbJourneyWithScores(it.galneTor.toJourneyModel(), it.toScoreEntries())
            }
            db.journeyDao.saveJourneys(journeysWithScores, db.journeyComponentScoreDao)
        }
        // Called for each kept summary's client id after the save; an empty list makes no calls.
        summaries.forEach { detailsRepo.clearJourney(it.galneTor.clientId) }
    }

    //
    // Validation and initial sync markers
    //

    private fun filterSyncReadyJourneys(original: List<ExtendedGalneTor>?): List<ExtendedGalneTor> {
        // Keep only journeys with a client id that the server marks as sync ready.
        val filterClientId = original?.filter { it.galneTor?.clientId != null } ?: emptyList()
        val originalSize = original?.size ?: 0

        // A mismatch means some entries had no client id; it is logged with an exception, and
        // those entries are simply dropped.
        if (originalSize != filterClientId.size) {
            val error = "Expected $originalSize valid journeys, but saw ${filterClientId.size}"
            DiagnosticLogger.warn(TAG, error, IllegalStateException(error))
        }

        // Entries not marked sync ready are gathered only to log them; they are neither saved nor
        // cleared.
        val filterSyncReady = filterClientId.filterNot { it.galneTor?.syncReady == true }
        filterSyncReady.forEach {
            DiagnosticLogger.warn(TAG, "Journey ${it.galneTor?.clientId} is not synced")
        }

        return filterClientId.filter { it.galneTor?.syncReady == true }
    }

    /**
     * Keys carry the target id, so each target keeps and resumes its own initial pass.
     */
    private fun getInitialSyncOffset(targetId: String): Int =
        store.getInt("INITIAL_SYNC_OFFSET_$targetId") ?: 0

    private fun saveInitialSyncOffset(targetId: String, value: Int) =
        store.putInt("INITIAL_SYNC_OFFSET_$targetId", value)

    private fun getInitialSyncState(targetId: String): JourneyStatus =
        JourneyStatus.fromId(store.getInt("INITIAL_SYNC_STATE_$targetId"))

    /**
     * The state is stored as its id and read back through JourneyStatus.fromId.
     */
    private fun saveInitialSyncState(targetId: String, state: JourneyStatus) =
        store.putInt("INITIAL_SYNC_STATE_$targetId", state.id)

}
