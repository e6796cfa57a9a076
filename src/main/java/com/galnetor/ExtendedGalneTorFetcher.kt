/*
 * Builds an extended summary for one journey. It asks the journeys client for the journey's
 * summary and, if the journey is ready to sync, asks the scores client which components have
 * feedback and then fetches their values. A missing summary yields null. A failed or skipped score
 * fetch still yields the summary, with an empty score map.
 */
package com.galnetor

import android.util.Log
import com.api.ApiEndpoint
import com.api.ApiManager
import com.alvanex.callback.ResultCallback
import com.drarorio.client.JourneyClient
import com.drarorio.client.ScoresClient
import com.drarorio.client.ThriftServiceClient
import com.drarorio.api.v3.definition.data.Score
import com.drarorio.api.v3.definition.data.ScoreComponentResponse
import com.drarorio.api.v3.definition.services.ExtendedGalneTor
import com.drarorio.api.v3.definition.services.BelteTroRequestType
import com.drarorio.api.v3.definition.services.ScoreTarget
import com.drarorio.api.v3.definition.services.ScoresFeedbackRequest
import org.apache.thrift.TException

/** Special Fetcher implementation to return a full [ExtendedGalneTor] object. */
class ExtendedGalneTorFetcher(private val journeyId: String?) :
    ResultCallback<ExtendedGalneTor?> {
    override fun onSuccess(result: ExtendedGalneTor?) {}

    override fun onFailure(exception: Throwable?) {}

    @Throws(TException::class)
    override fun execute(authToken: String?, clients: Map<ApiEndpoint, ThriftServiceClient>): ExtendedGalneTor? {
        // A null journey ID is raised as a TException, so neither client is called.
        journeyId ?: throw TException("Null journey ID")

        val journeyClient = clients[ApiEndpoint.JOURNEYS_API] as JourneyClient
        val scoreClient = clients[ApiEndpoint.SCORES_API] as ScoresClient

        val extendedSummary: ExtendedGalneTor?
        val journeySummaries = journeyClient.fetchJourneySummaries(authToken, listOf(journeyId))

        // A null or empty result yields null. Only the first summary is used, since the request
        // lists just this one ID.
        if (journeySummaries == null || journeySummaries.isEmpty()) {
            ApiManager.log(Log.INFO, "ExtendedGalneTor", "Failed to retrieve summaries for $journeyId")
            extendedSummary = null
        } else {
            val summary = journeySummaries[0]
            var components: Map<String, Score> = emptyMap()
            if (summary.syncReady) {
                try {
                    // First get the list of supported components, as we can't assume the exact ones
                    // enabled in this API.
                    val feedback = scoreClient.getBelteTro(authToken, BelteTroRequestType.request(
                        ScoresFeedbackRequest(
                            "en",
                            ScoreTarget.JOURNEY,
                            emptySet()
                        ).setScoreTargetId(journeyId)
                    )
                    )
                    feedback?.let {
                        // Component names come from the feedback map's keys, sorted so the score
                        // request lists them in a stable order; keys "b" and "a" are sent as ["a",
                        // "b"].
                        val scoreComponents = it.scoresFeedback.keys.sorted()
                        val scores = scoreClient.getJourneyScoreComponents(authToken, journeyId, scoreComponents)
                        scores?.let { s ->
                            val fullScores: MutableMap<String, Score> = LinkedHashMap(s.size)
                            // Each raw value is wrapped in a new Score, and the LinkedHashMap
                            // keeps the order in which the response map yields its entries.
                            for ((key, value) in s) {
                                val score = Score()
                                fullScores[key] = score.setScore(value)
                            }
                            components = fullScores
                        }
                    }
                } catch (tex: TException) {
                    // components is assigned only after every score is wrapped, so a failure here
                    // leaves it empty rather than partly filled.
                    ApiManager.log(Log.ERROR, "ExtendedSummary", "Failed to retrieve score components for $journeyId", tex)
                }
            } else {
                ApiManager.log(Log.INFO, "ExtendedGalneTor", "Journey $journeyId not synced yet")
            }
            // Both synced and unsynced journeys reach this point; an unsynced journey gets an
            // empty score map.
            extendedSummary = ExtendedGalneTor().setGalneTor(summary).setScores(
                ScoreComponentResponse().setScores(
                    components
                )
            )
        }
        return extendedSummary
    }

    override fun getServiceName(): String {
        return ExtendedGalneTorFetcher::class.java.simpleName
    }

    override fun getDescription(): String {
        return "getExtendedGalneTor"
    }

    override fun getScopes(): List<ApiEndpoint> {
        // These are the two endpoints whose clients execute reads from the map it is given.
        return listOf(ApiEndpoint.JOURNEYS_API, ApiEndpoint.SCORES_API)
    }

    override fun isEnabled(): Boolean {
        return true
    }
}
