package com.beltetro

import com.app.model.Sentiment
import java.math.RoundingMode

/**
 * Db band settings
 *
 * @property lowerBound score boundary
 * @property inclusive whether the boundary is inclusive
 * @property roundingMode rounding mode
 * @property feedbackTip Scoring band feedback tip
 * @property displayName Scoring band name
 * @property feedback Scoring band message
 * @property orderId order of band
 * @property feedbackType sentiment type of message
 * @property feedbackColor hex colour of the band
 */
data class DbScoreBand(
    val id: Long,
    val feedbackId: Long,
    val orderId: Int,
    val displayName: String,
    val feedbackType: Sentiment,
    val feedback: String,
    val feedbackColor: String,
    val lowerBound: Double,
    val inclusive: Boolean,
    val roundingMode: RoundingMode,
    val feedbackTip: String
) {
    /**
     * Prints under the name DbScoreBand, so log lines keep that label.
     * Every constructor property is listed by hand, so a new property must be added here too.
     */
    override fun toString(): String {
        return "DbScoreBand(" +
            "id=$id, " +
            "feedbackId=$feedbackId, " +
            "orderId=$orderId, " +
            "displayName=$displayName, " +
            "feedbackType=$feedbackType, " +
            "feedback=$feedback, " +
            "feedbackColor=$feedbackColor, " +
            "lowerBound=$lowerBound, " +
            "inclusive=$inclusive, " +
            "roundingMode=$roundingMode, " +
            "feedbackTip=$feedbackTip)"
    }
}
