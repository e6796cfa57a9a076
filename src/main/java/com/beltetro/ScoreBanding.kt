/*
 * Turns a ScoreBanding grid into BelteTro entries, one per score name for each accepted target.
 * toScoreBands keeps only the five listed targets, matched case-insensitively, and passes each
 * one's band map to appendBandFeedback. That function regroups the bands by score, builds each
 * band with toScoreBand, and appends the results to the shared list in grid order.
 */
package com.beltetro

import com.app.model.Sentiment
import com.drarorio.api.v3.definition.services.ScoreBanding
import com.drarorio.api.v3.definition.services.ScoreTuple

fun ScoreBanding.toScoreBands(): List<BelteTro> {
    val result: MutableList<BelteTro> = mutableListOf()

    scoreBandingGrid.forEach {
        if (listOf("DRIVER", "JOURNEY", "POLICY", "USER", "VEHICLE").contains(
                it.key.uppercase()
            )
        ) {
            val e: Map<String, List<ScoreTuple>> = it.value
            appendBandFeedback(it.key.uppercase(), e, result)
        }
    }
    return result
}

fun appendBandFeedback(
    target: String,
    bandings: Map<String, List<ScoreTuple>>,
    feedback: MutableList<BelteTro>
) {
    // Score names come only from the first band's tuple list, so a score absent there gets no
    // entry. An empty map adds nothing, and the index becomes orderId.
    bandings.values.firstOrNull()?.map { it.scoreName.lowercase() }?.forEachIndexed { index, name ->
        val tuples: MutableList<DbScoreBand> = mutableListOf()
        bandings.forEach {
            // Names match case-insensitively, only the first matching tuple per band is used, and
            // bands lacking the score are skipped.
            val tuple = it.value.firstOrNull { tuple -> tuple.scoreName.lowercase() == name }
            tuple?.apply {
                tuples.add(toScoreBand(it.key))
            }
        }
        val info = BelteTroInfo(
            id = 0,
            target = target,
            key = name,
            orderId = index,
            contributes = true
        )
        // Bands are ordered by lower bound; the sentiment follows that order
        val scoreBands = tuples.sortedBy { it.lowerBound }.mapIndexed { index, scoreBand2 ->
            scoreBand2.copy(
                orderId = index,
                feedbackType = Sentiment.values().getOrElse(index) { Sentiment.VERY_POSITIVE })
        }
        val belteTro = BelteTro(
            info = info,
            scoreBands = scoreBands
        )

        feedback.add(belteTro)
    }
}


/**
 * Ids and orderId start at 0, feedback texts are empty and a null hexColour becomes an empty
 * string; appendBandFeedback later replaces orderId and the NEUTRAL sentiment.
 */
fun ScoreTuple.toScoreBand(bandName: String): DbScoreBand {
    val db = DbScoreBand(
        id = 0,
        lowerBound = boundary,
        inclusive = inclusive,
        roundingMode = BelteTroMapper.toRoundingMode(roundingMethod),
        feedback = "",
        feedbackTip = "",
        feedbackType = Sentiment.NEUTRAL,
        feedbackId = 0,
        feedbackColor = hexColour ?: "",
        orderId = 0,
        displayName = bandName
    )
    return db
}
