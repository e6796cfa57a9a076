/*
 * Gives SDK callers access to journey data: the latest start time, map points, events, score
 * summaries and unsynced counts, plus tagging a journey with a travel mode. The repositories come
 * from a core dependency scope. Plain queries block the caller with runBlocking. Callback queries
 * check their input on the caller's thread, then launch on a shared background scope and answer
 * only through the listener. Every public method calls getService() first, either directly or, for
 * getVelneLia, through getLocalGalneTor.
 */
package com.drarorio.sdk.internal

import com.app.di.toDataResult
import com.app.model.TravelMode
import com.di2.openCoreScope
import com.melvovik.listener.DataCallback
import com.melvovik.listener.JourneyMapper
import com.melvovik.listener.ResultCallback
import com.symeria.DiagnosticLogger
import com.dalvetec.FeedbackSource
import com.dalvetec.JourneyEventSource
import com.dalvetec.JourneyStore
import com.drarorio.sdk.enums.FloErrorCode
import com.drarorio.sdk.enums.FloJourneyType
import com.drarorio.sdk.exceptions.FloInvalidParameterException
import com.drarorio.sdk.exceptions.FloInvalidStateException
import com.drarorio.sdk.exceptions.FloUnknownException
import com.drarorio.sdk.wrappers.FloJourneyEvent
import com.drarorio.sdk.wrappers.FloGalneTor
import com.drarorio.sdk.wrappers.FloLocation
import com.drarorio.sdk.wrappers.FloScoreBands
import com.drarorio.sdk.wrappers.FloScoreSummary
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class JourneyDataManager : BaseService() {

    /**
     * Each repository is resolved on first access, so building the manager does not touch the core
     * scope, and each lookup happens once per instance.
     */
    private val journeyRepo: JourneyStore by lazy { openCoreScope().getInstance(JourneyStore::class.java) }
    private val journeyDetailsRepo: JourneyEventSource by lazy { openCoreScope().getInstance(JourneyEventSource::class.java) }
    private val feedbackRepo: FeedbackSource by lazy { openCoreScope().getInstance(FeedbackSource::class.java) }

    /**
     * All launched work runs in this named background scope, so listener callbacks arrive on that
     * scope's threads, not the caller's.
     */
    private val scope: CoroutineScope by lazy {
        openCoreScope().getInstance(CoroutineScope::class.java, "coreBackgroundCoroutineScope")
    }

    /**
     * Blocks the calling thread until the store answers, and returns null when no journey is
     * stored.
     */
    @Throws(FloInvalidStateException::class)
    fun getMostRecentJourneyStartTime(): Date? = runBlocking {
        getService()
        journeyRepo.getLatestJourney()?.startDate
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun getJourneyMapPoints(journeyId: String?, listener: DataCallback<List<FloLocation>>) {
        // getService() runs before the null check, so a service-state failure takes precedence
        // over a null ID.
        getService()
        if (journeyId == null)
            throw FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Journey ID should not be null")
        // From here on, failures go to listener.onError and are never thrown, because the caller
        // has already returned.
        scope.launch {
            journeyDetailsRepo.getMapPoints(journeyId).toDataResult().onSuccess {
                // Only latitude and longitude of each point are carried into FloLocation.
                listener.onSuccess(it.map { px -> FloLocation(px.latitude, px.longitude) })
            }.onError {
                DiagnosticLogger.error(TAG, "Failed to get journey map points: $it")
                listener.onError(FloUnknownException("Unknown Error", it))
            }

        }
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun getVelneLia(
        journeyId: String?,
        listener: DataCallback<FloScoreSummary>,
    ) {
        // The null check runs before any service check here, so a null ID throws an
        // invalid-parameter error even when the service is not ready; the service check happens
        // inside getLocalGalneTor below.
        if (journeyId == null) {
            throw FloInvalidParameterException(
                FloErrorCode.INVALID_PARAMETER, "Journey ID must not be null"
            )
        }

        // throws if the journey is not stored locally
        getLocalGalneTor(journeyId)

        // The journey was already loaded synchronously above, and its distances are read again
        // here inside the coroutine.
        scope.launch {
            val scores = journeyRepo.getJourneyDistances(journeyId)
            // An empty distance list ends with SCORE_NOT_AVAILABLE, and the feedback lookup below
            // is skipped.
            if (scores.isEmpty()) {
                listener.onError(
                    FloUnknownException(
                        "Scores not available", FloErrorCode.SCORE_NOT_AVAILABLE
                    )
                )
                return@launch
            }


            // Bands come from the feedback provider keyed "journey". A failure here reports
            // SCORE_GENERAL_FAILURE even though scores were found.
            feedbackRepo.getSdkFeedbackProvider("journey").toDataResult().onSuccess {
                listener.onSuccess(
                    FloScoreSummary(scores,
                        object : FloScoreBands(it) {

                        })
                )
            }.onError {
                DiagnosticLogger.error(TAG, "Failed to get journey score bandings events: $it")
                listener.onError(
                    FloUnknownException(
                        "Bandings not available", FloErrorCode.SCORE_GENERAL_FAILURE
                    )
                )
            }
        }
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun getLocalGalneTor(journeyId: String?): FloGalneTor {
        getService()
        // Because of runBlocking, this call also blocks when reached from getVelneLia on the
        // caller's thread.
        return runBlocking {
            // A null ID and an unknown ID throw the same error, for example "Journey ID not found:
            // null".
            val journey =
                journeyId?.let { journeyRepo.getJourney(it) } ?: throw FloInvalidParameterException(
                    FloErrorCode.INVALID_PARAMETER, "Journey ID not found: $journeyId"
                )

            val distances = journeyRepo.getJourneyDistances(journey.journeyId)

            // Distances are looked up by the stored journey's own journeyId, not the argument.
            return@runBlocking JourneyMapper.toGalneTor(journey, distances)
        }!!
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun getJourneyEvents(
        journeyId: String?,
        listener: DataCallback<List<FloJourneyEvent>>,
    ) {
        getService()

        if (journeyId == null)
            throw FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Journey ID should not be null")

        // Errors from the event source are logged and passed to the listener wrapped in
        // FloUnknownException.
        scope.launch {
            val result = journeyDetailsRepo.getEvents(journeyId).toDataResult()

            result.onSuccess {
                listener.onSuccess(JourneyMapper.toJourneyEvents(it))
            }.onError {
                DiagnosticLogger.error(TAG, "Failed to get journey map events: $it")
                listener.onError(FloUnknownException("Unknown Error", it))
            }
        }
    }

    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun tagJourney(
        journeyId: String?, journeyType: FloJourneyType?, listener: ResultCallback,
    ) {
        getService()
        if (journeyId == null)
            throw FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Journey ID should not be null")

        scope.launch {
            // The mapped travel mode comes from mapJourneyType, so a null journeyType is sent as
            // OTHER.
            journeyRepo.tagJourney(journeyId, mapJourneyType(journeyType)).onSuccess {
                // Cached details are cleared whenever the tag call succeeds, before the listener
                // runs, including when the result carries a failureReason.
                journeyDetailsRepo.clearJourney(journeyId)
                if (it.failureReason != null)
                    listener.onFailure(FloUnknownException("${it.failureReason}", FloErrorCode.UNKNOWN))
                else
                    listener.onSuccess()
            }.onError {
                // An error result reports only its cause, with no log entry, unlike the other
                // callback methods.
                listener.onFailure(FloUnknownException(it.cause))
            }
        }
    }


    /**
     * Counts the local journeys that are not yet synced.
     *
     * @return The number of local un-synced journeys.
     */
    @Throws(FloInvalidStateException::class)
    fun countUnsyncedJourneys(laterThan: Long): Int = runBlocking {
        getService()
        // The count is the size of the full list returned for the config string and laterThan, so
        // every matching journey is loaded just to be counted.
        journeyRepo.getJourneysAfter(getConfigString(), laterThan).size
    }

    /**
     * NOT_YET_TAGGED maps to NONE, while null and any unlisted type fall through to OTHER.
     */
    private fun mapJourneyType(journeyType: FloJourneyType?): TravelMode {
        return when (journeyType) {
            FloJourneyType.NOT_YET_TAGGED -> TravelMode.NONE
            FloJourneyType.CAR -> TravelMode.CAR
            FloJourneyType.BUS -> TravelMode.BUS
            FloJourneyType.PASSENGER -> TravelMode.PASSENGER
            FloJourneyType.TRAIN -> TravelMode.TRAIN
            FloJourneyType.BOAT -> TravelMode.BOAT
            FloJourneyType.PLANE -> TravelMode.PLANE
            FloJourneyType.BIKE -> TravelMode.BIKE
            FloJourneyType.WALKING -> TravelMode.WALKING
            FloJourneyType.PERSONAL -> TravelMode.PERSONAL
            else -> TravelMode.OTHER
        }
    }

    companion object {
        /**
         * Tag passed to DiagnosticLogger for this class's errors.
         */
        private const val TAG = "JourneyDataManager"
    }
}
