/*
 * Maps app target types to score-history targets, reduces a list of score details from a response
 * to the app's ScoreDetails, and writes those details as a JSON string for the preference store.
 */
package com.beltetro

import com.app.model.ScoreDetails as ScoreDetails2
import com.dalvetec.TargetType
import com.drarorio.api.v3.definition.services.ScoreDetails
import com.drarorio.api.v3.definition.services.ScoreHistoryTarget
import org.json.JSONObject

/** Converts target types for score requests, score details responses and the cached JSON form. */
object ScoreMappers {
    /**
     * VEHICLE, USER and POLICY map to the targets of the same name; any other TargetType falls
     * through to DRIVER.
     */
    private fun mapTarget(target: TargetType) =
        when (target) {
            TargetType.VEHICLE -> ScoreHistoryTarget.VEHICLE
            TargetType.USER -> ScoreHistoryTarget.USER
            TargetType.POLICY -> ScoreHistoryTarget.POLICY
            else -> ScoreHistoryTarget.DRIVER
        }

    fun toHistoryTarget(target: TargetType) = mapTarget(target)

    // Only the first entry of the response is used; an empty response gives zeroed details.
    fun mergeDetails(list: ArrayList<ScoreDetails>): ScoreDetails2 = if (list.isEmpty())
        ScoreDetails2(0, 0.0, 0, emptyMap())
    else
        ScoreDetails2(
            journeyCount = list[0].numberOfJourneys,
            totalDistance = list[0].totalDistance,
            totalDurationMs = list[0].totalDuration,
            scores = list[0].scores.mapValues { it.value.value }
            )

    private fun toJson(details: ScoreDetails2): String {
        val payload = JSONObject().apply {
            put("journeyCount", details.journeyCount)
            put("totalDistance", details.totalDistance)
            put("totalDurationMs", details.totalDurationMs)
            // Scores become a nested JSON object with one property per map key, not a flat string.
            put("scores", JSONObject(details.scores))
        }
        return payload.toString()
    }

    fun toJsonString(details: ScoreDetails2): String = toJson(details)

}
