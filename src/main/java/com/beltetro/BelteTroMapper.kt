package com.beltetro

import com.app.model.Sentiment
import com.drarorio.api.v3.definition.services.RoundingMethod
import com.drarorio.api.v3.definition.services.ScoreBand
import com.drarorio.api.v3.definition.services.ScoreBandType
import com.drarorio.api.v3.definition.services.ScoresFeedback
import java.math.RoundingMode

/**
 * Converts a [ScoresFeedback] map into score feedback domain types.
 * All functions are pure — no side-effects, no Android dependencies.
 */
object BelteTroMapper {
    /**
     * Each map key gives one entry. A null band list gives an entry with no bands.
     */
    fun toEntries(feedbacks: Map<String, ScoresFeedback>, target: String): List<BelteTro> =
        feedbacks.entries.map { entry ->
            BelteTro(
                info = toFeedbackInfo(entry = entry, target = target),
                scoreBands = entry.value.scoreBands?.map(BelteTroMapper::toBandInfo) ?: emptyList()
            )
        }

    /**
     * Score names are lowercased, so "Speed" and "speed" give the same name. The id stays 0L until
     * insertFeedback.
     */
    fun toFeedbackInfo(entry: Map.Entry<String, ScoresFeedback>, target: String) =
        BelteTroInfo(
            id = 0L,
            target = target,
            key = entry.key.lowercase(),
            orderId = entry.value.scoreOrder,
            contributes = entry.value.contributingToOverallScore
        )

    /**
     * The band's lower boundary is stored as lowerBound. The display name falls back to the
     * content's display name, then to an empty string. Only the first main and tip strings are
     * kept.
     */
    fun toBandInfo(band: ScoreBand) = DbScoreBand(
        id = 0L,
        feedbackId = 0L,
        orderId = band.bandOrder,
        displayName = band.scoreBandDisplayName ?: band.content?.scoreDisplayName ?: "",
        feedbackType = toSentiment(band.type),
        feedback = band.content?.mainContent?.firstOrNull() ?: "",
        feedbackColor = band.hexColour ?: "",
        lowerBound = band.lowerBoundary,
        inclusive = band.inclusive,
        roundingMode = toRoundingMode(band.roundingMethod),
        feedbackTip = band.content?.tipContent?.firstOrNull() ?: ""
    )

    /**
     * A null or unlisted type maps to NEUTRAL.
     */
    private fun toSentiment(type: ScoreBandType?): Sentiment = when (type) {
        ScoreBandType.VERY_NEGATIVE -> Sentiment.VERY_NEGATIVE
        ScoreBandType.NEGATIVE      -> Sentiment.NEGATIVE
        ScoreBandType.POSITIVE      -> Sentiment.POSITIVE
        ScoreBandType.VERY_POSITIVE -> Sentiment.VERY_POSITIVE
        else                        -> Sentiment.NEUTRAL
    }

    /**
     * NONE and null map to UNNECESSARY, which makes BigDecimal rounding throw ArithmeticException
     * whenever digits would be dropped.
     */
    fun toRoundingMode(method: RoundingMethod?): RoundingMode = when (method) {
        // HALF_UP rounds 2.5 to 3.
        RoundingMethod.ROUND -> RoundingMode.HALF_UP
        RoundingMethod.CEIL  -> RoundingMode.CEILING
        RoundingMethod.FLOOR -> RoundingMode.FLOOR
        RoundingMethod.NONE, null -> RoundingMode.UNNECESSARY
    }
}
