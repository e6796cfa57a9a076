package com.beltetro

import com.app.model.Ordering
import com.app.model.ScoreWithFeedback
import com.dalvetec.MetricFactory
import java.math.RoundingMode
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Calculates support feedback based on the scores for the provided list of [BelteTro].
 */
internal class ScoreCalculator(private val feedback: List<BelteTro>) : MetricFactory {

    /**
     * Returns null when the key has no feedback entry or no bands.
     */
    override fun createMetric(key: String, value: Double) =
            calculateScores(mapOf(key to value)).firstOrNull()

    /**
     * Given a map of scores where the key is the name of the metric and the value is its score,
     * evaluate scores and text displayed to end user.
     * If the map is empty, it is assumed that no scores can be calculated and 0 score is
     * represented for each metric.
     */
    fun calculateScores(scores: Map<String, Double>): List<ScoreWithFeedback> {
        // associate keeps the last entry when feedback repeats a key.
        val effectiveScores = if (scores.isEmpty()) feedback.associate { it.info.key to 0.0 } else scores

        // Keys are lowercased, so info.key must be stored lowercase to match. A stable sort keeps
        // ties in map order.
        return effectiveScores.mapNotNull { (key, score) -> buildScoreWithFeedback(key.lowercase(), score) }
                .sortedWith(ResultOrderComparator())
                .map { it.scoreWithFeedback }
    }

    private fun buildScoreWithFeedback(key: String, score: Double): ScoreWithFeedbackWrapper? {
        val belteTro = feedback.firstOrNull { it.info.key == key } ?: return null
        // Both sorts are stable. The later sort makes lowerBound descending the primary order, and
        // displayName descending breaks ties.
        val sortedBands = belteTro.scoreBands
                .sortedWith(OrderIdComparator())
                .sortedWith(BandBoundaryComparator())

        // Also needed because findBand calls last(), which throws on an empty list.
        if (sortedBands.isEmpty()) return null
        val scoreBand = findBand(score, sortedBands)
        val finalScore = score.applyRounding(scoreBand.roundingMode)

        val scoreWithFeedback = ScoreWithFeedback(key = key,
                score = finalScore,
                displayName = scoreBand.displayName,
                feedbackType = scoreBand.feedbackType,
                contributes = belteTro.info.contributes,
                feedback = scoreBand.feedback,
                feedbackColor = scoreBand.feedbackColor,
                order = Ordering(scoreBand.orderId, sortedBands.size),
                roundingMode = scoreBand.roundingMode,
                tip = scoreBand.feedbackTip)
        return ScoreWithFeedbackWrapper(scoreWithFeedback = scoreWithFeedback,
                orderId = belteTro.info.orderId)
    }

    private fun Double.applyRounding(rounding: RoundingMode?): Double = when (rounding) {
        // roundToInt rounds halves upward, so 2.5 gives 3.0 and -2.5 gives -2.0. It throws on NaN
        // and clamps to the Int range.
        RoundingMode.HALF_UP -> this.roundToInt().toDouble()
        RoundingMode.FLOOR -> floor(this)
        RoundingMode.CEILING -> ceil(this)
        else -> this
    }

    /**
     * Bands are in descending lowerBound order, so the first match is the highest band reached.
     * With bounds 80, 50, 0, a score of 65 picks 50. A score below every bound falls back to the
     * lowest band.
     */
    private fun findBand(score: Double, scoreBands: List<DbScoreBand>): DbScoreBand {
        return scoreBands.firstOrNull { band ->
            isWithinBand(score.applyRounding(band.roundingMode), band.lowerBound, band.inclusive)
        } ?: scoreBands.last()
    }

    private fun isWithinBand(score: Double, lowerBoundary: Double, isInclusive: Boolean) =
            (isInclusive && score >= lowerBoundary) || (!isInclusive && score > lowerBoundary)

    private class ResultOrderComparator : Comparator<ScoreWithFeedbackWrapper> {
        override fun compare(a: ScoreWithFeedbackWrapper, b: ScoreWithFeedbackWrapper): Int {
            return compareValues(a.orderId, b.orderId)
        }
    }

    /**
     * Orders by displayName, descending.
     */
    private class OrderIdComparator : Comparator<DbScoreBand> {
        override fun compare(a: DbScoreBand, b: DbScoreBand): Int {
            return compareValues(b.displayName, a.displayName)
        }
    }

    private class BandBoundaryComparator : Comparator<DbScoreBand> {
        override fun compare(a: DbScoreBand, b: DbScoreBand): Int {
            return compareValues(b.lowerBound, a.lowerBound)
        }
    }

    /**
     * Internal wrapper that stores order id so that results can be returned in the expected order.
     */
    private data class ScoreWithFeedbackWrapper(
            val scoreWithFeedback: ScoreWithFeedback,
            val orderId: Int
    )
}
