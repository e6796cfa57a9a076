/*
 * Answers journey and score queries for a driver, vehicle or policy target. Each query rejects
 * null input, has the service check the id, maps the public ScoreTarget to the store's TargetType,
 * and reads from collaborators that are resolved lazily from the core scope. Journey counts and
 * lists come back as Flows, and the blocking variants take only their first emission. Score
 * details and a journey list sync run on the shared background coroutine scope, and score history
 * goes out as an API task whose reply a nested listener converts. An atomic flag allows only one
 * journey list sync at a time per instance.
 */
package com.drarorio.sdk.internal

import com.api.ApiManager
import com.database.JourneyListSyncer
import com.di2.openCoreScope
import com.melvovik.listener.DataCallback
import com.melvovik.listener.JourneyMapper
import com.melvovik.listener.ResultCallback
import com.symeria.DiagnosticLogger
import com.app.model.FloGraphData
import com.app.di.DataResult
import com.app.di.toDataResult
import com.lormetro.HistoricalScoresTask
import com.galnezo.service.ScoreTarget
import com.galnezo.service.SdkUtils
import com.dalvetec.FeedbackSource
import com.dalvetec.JourneyStore
import com.dalvetec.MetricFactory
import com.dalvetec.DateRange
import com.dalvetec.TargetSummaryProvider
import com.dalvetec.TargetType
import com.drarorio.api.v3.definition.services.HistoricalScoresRequest
import com.drarorio.api.v3.definition.services.HistoricalScoresResponse
import com.drarorio.api.v3.definition.services.ScoreHistorySearch
import com.drarorio.sdk.enums.FloErrorCode
import com.drarorio.sdk.enums.FloSortBy
import com.drarorio.sdk.enums.FloSortOrder
import com.drarorio.sdk.exceptions.FloInvalidParameterException
import com.drarorio.sdk.exceptions.FloInvalidStateException
import com.drarorio.sdk.exceptions.FloUnknownException
import com.drarorio.sdk.wrappers.FloDateRange
import com.drarorio.sdk.wrappers.FloHistoricalScores
import com.drarorio.sdk.wrappers.FloGalneTor
import com.drarorio.sdk.wrappers.FloScoreBands
import com.drarorio.sdk.wrappers.FloScoreDetails
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class DataManager : BaseService() {

    /**
     * Each collaborator is looked up once, on first use, so building a DataManager touches no core
     * objects.
     */
    private val journeyRepo: JourneyStore by lazy {
        openCoreScope().getInstance(JourneyStore::class.java)
    }
    private val detailsRepo: TargetSummaryProvider by lazy {
        openCoreScope().getInstance(TargetSummaryProvider::class.java)
    }
    private val feedbackRepo: FeedbackSource by lazy {
        openCoreScope().getInstance(FeedbackSource::class.java)
    }
    private val journeyListSyncer: JourneyListSyncer by lazy {
        openCoreScope().getInstance(JourneyListSyncer::class.java)
    }
    /**
     * The named instance "coreBackgroundCoroutineScope" runs both the score details lookup and the
     * journey list sync.
     */
    private val scope: CoroutineScope by lazy {
        openCoreScope().getInstance(CoroutineScope::class.java, "coreBackgroundCoroutineScope")
    }
    /**
     * Set by updateJourneyList before it launches a sync, and cleared on every path the sync can
     * end on, so a new update is refused until the last one has ended.
     */
    private val updateInProgress: AtomicBoolean = AtomicBoolean(false)

    private fun ScoreTarget.toQueryTarget(): TargetType = when (this) {
        ScoreTarget.DRIVER -> TargetType.DRIVER
        ScoreTarget.VEHICLE -> TargetType.VEHICLE
        ScoreTarget.POLICY -> TargetType.POLICY
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun getObservableJourneyCount(target: ScoreTarget?, id: String?): Flow<Int> {
        if (target == null || id == null) throw FloInvalidParameterException(
            FloErrorCode.INVALID_PARAMETER, "Input arguments must not be null"
        )
        // Runs after the null check, so checkId only ever sees non-null arguments here.
        getService().checkId(target, id)

        return journeyRepo.countJourneys(getConfigString(), target.toQueryTarget(), id)
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun getLocalJourneyCount(target: ScoreTarget?, id: String?): Int {
        // runBlocking holds the caller's thread until the Flow's first count arrives. A Flow that
        // ends without emitting gives 0, and parameter errors are thrown straight to the caller.
        return runBlocking { getObservableJourneyCount(target, id).firstOrNull() } ?: 0
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun getLocalJourneyList(
        target: ScoreTarget?, id: String?, offset: Int, limit: Int, sortBy: FloSortBy?, sortOrder: FloSortOrder
    ): List<FloGalneTor> = runBlocking {
        // Only the first emitted list is taken. A Flow that completes empty gives an empty list.
        getObservableJourneyList(target, id, offset, limit, sortBy, sortOrder).firstOrNull()
    } ?: listOf()

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun getScoreDetails(
        target: ScoreTarget?, id: String?, range: FloDateRange?, listener: DataCallback<FloScoreDetails>
    ) {
        // All three arguments are checked together, and the error message does not say which one
        // was null.
        if (target == null || id == null || range == null) throw FloInvalidParameterException(
            FloErrorCode.INVALID_PARAMETER, "Input arguments must not be null"
        )

        getService().checkId(target, id)

        scope.launch {
            // The same DateRange is used for the query and again for the mapped result.
            val dateRange = DateRange(range.startDate, range.endDate)
            val details = detailsRepo.getTargetSummary(
                target.toQueryTarget(), id, listOf(dateRange),
            ).toDataResult()

            // Bands are fetched only after the summary succeeds, so a failed summary costs no
            // second lookup and its error is the one reported.
            val bands = if (details is DataResult.Success) {
                feedbackRepo.getSdkFeedbackProvider(target.toString()).toDataResult()

            } else {
                null
            }

            // Success needs both results. When details succeed but bands fail, the third branch
            // reports a band error.
            if (details is DataResult.Success && bands is DataResult.Success) {
                // Wraps the feedback source's band data so that toScoreDetails can take it as
                // FloScoreBands.
                val bandedDetails = ScoreBandsHolder(bands.data)
                listener.onSuccess(
                    JourneyMapper.toScoreDetails(
                        details.data, dateRange, bandedDetails
                    )
                )

            } else if (details is DataResult.Error) {
                DiagnosticLogger.error(TAG, "Failed to get overall score details: ${details.error}")

                listener.onError(FloUnknownException(FloErrorCode.SCORE_NOT_AVAILABLE, details.error))

            } else if (bands is DataResult.Error) {
                DiagnosticLogger.error(TAG, "Failed to get journey score bandings events: ${bands.error}")

                listener.onError(FloUnknownException("Bandings not available", FloErrorCode.SCORE_GENERAL_FAILURE))
            }
        }
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun getObservableJourneyList(
        target: ScoreTarget?,
        id: String?,
        offset: Int,
        limit: Int,
        sortBy: FloSortBy?,
        sortOrder: FloSortOrder
    ): Flow<List<FloGalneTor>> {
        if (target == null || id == null) throw FloInvalidParameterException(
            FloErrorCode.INVALID_PARAMETER, "Input arguments must not be null"
        )
        getService().checkId(target, id)

        return journeyRepo.observeJourneys(
            getConfigString(),
            target.toQueryTarget(),
            id,
            offset,
            limit,
            SdkUtils.toSortOrder(sortBy),
            sortOrder == FloSortOrder.ASCENDING
        )
            .map { list -> list.map { JourneyMapper.toGalneTor(it.journey, it.scores) } }
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun getScoreHistory(
        target: ScoreTarget?, id: String?, ranges: List<FloDateRange>, listener: DataCallback<List<FloHistoricalScores>>
    ) {
        getService().checkId(target, id)

        // Up to 100 ranges are accepted. A list of 101 is rejected here, before any request is
        // built.
        if (ranges.size > 100) {
            throw FloInvalidParameterException(
                FloErrorCode.INVALID_PARAMETER, "Date range list too large"
            )
        }

        // Every range asks for the entry named "score", which is the key the response listener
        // reads back.
        val body = ScoreHistorySearch().setTarget(SdkUtils.toScoreHistoryTarget(target)).setTargetId(id)
            .setDateRanges(JourneyMapper.toScoreDateRanges(ranges)).setScoreName("score")

        // The request is wrapped in a task with a listener that adapts the reply, then handed to
        // ApiManager. The method returns at once and the result comes through the callback.
        HistoricalScoresRequest.scoreHistorySearch(body)
            .let { HistoricalScoresTask(it, HistoricalScoresListener(listener)) }
            .let { ApiManager.sendRequest(it) }
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun updateJourneyList(target: ScoreTarget, id: String?, listener: ResultCallback) {
        getService().checkId(target, id)

        // Narrows id to a non-null String for the syncJourneys call below.
        if (id == null) {
            throw FloInvalidParameterException(
                FloErrorCode.INVALID_PARAMETER, "Guaranteed by checkId - just notifying compiler"
            )
        }
        // compareAndSet succeeds only when no sync is running, so a second call made while one is
        // active throws UPDATE_IN_PROGRESS at once.
        if (!updateInProgress.compareAndSet(false, true)) {
            throw FloInvalidStateException(FloErrorCode.UPDATE_IN_PROGRESS, null)
        }

        scope.launch {
            // Records whether the listener has already been called, so the catch block can tell a
            // failing sync apart from a throwing listener.
            var answered = false
            try {
            val recordTarget = SdkUtils.toRecordTarget(target)
            val serverTime = getService().core.timeOffset

            journeyListSyncer.syncJourneys(recordTarget, id, serverTime = serverTime).onSuccess {
                answered = true
                // The flag is cleared before the listener runs, so a listener can start another
                // update from inside its callback.
                updateInProgress.set(false)
                listener.onSuccess()
            }.onError {
                answered = true
                updateInProgress.set(false)
                listener.onFailure(FloUnknownException(FloErrorCode.UNKNOWN, it))
            }
            } catch (e: Exception) {
                // A throw from the listener itself is not answered a second time.
                if (answered) throw e
                // The flag is cleared before cancellation is rethrown, so a cancelled sync does
                // not block later updates.
                updateInProgress.set(false)
                if (e is CancellationException) throw e
                // Other exceptions thrown before any answer are passed to the listener as a
                // failure.
                listener.onFailure(FloUnknownException("Unable to update journey list", e))
            }
        }
    }

    /**
     * Adapts the task's callbacks to the caller's DataCallback and wraps every error in
     * FloUnknownException.
     */
    private inner class HistoricalScoresListener(
        private val listener: DataCallback<List<FloHistoricalScores>>
    ) : HistoricalScoresTask.Callback {
        override fun onHistoricalScores(
            result: HistoricalScoresResponse, request: HistoricalScoresRequest
        ) {
            // Scores are sorted by their date keys. A response without a "score" entry yields an
            // empty list, which still goes to onSuccess.
            val scores = result.scores.get("score")?.map { FloGraphData(it.key, it.value.toFloat()) }
                ?.sortedWith(ScoreComparator()) ?: emptyList()

            // The sorted points are mapped into the list that is handed to the caller.
            val response = JourneyMapper.toHistoricalScores(scores)
            deliverSuccess(response)
        }

        override fun onHistoricalScoresError(exception: Throwable, request: HistoricalScoresRequest) {
            deliverError(exception)
        }

        private fun deliverSuccess(scores: List<FloHistoricalScores>) = listener.onSuccess(scores)

        private fun deliverError(error: Throwable) = listener.onError(FloUnknownException("Unable to retrieve data", error))
    }

    /**
     * Ascending by date, the time order of the history.
     */
    private class ScoreComparator : Comparator<FloGraphData> {
        /**
         * Compares the raw millisecond values. sortedWith is stable, so two points with equal
         * dates keep the order they had in the response.
         */
        override fun compare(o1: FloGraphData, o2: FloGraphData): Int =
            compareValues(o1.dateInMillis, o2.dateInMillis)
    }

    /**
     * Exists only to build a FloScoreBands from a MetricFactory for toScoreDetails.
     */
    private class ScoreBandsHolder(metrics: MetricFactory) : FloScoreBands(metrics)

    companion object {
        /**
         * Tag attached to the DiagnosticLogger errors written by getScoreDetails.
         */
        private const val TAG = "DataManager"
    }
}
