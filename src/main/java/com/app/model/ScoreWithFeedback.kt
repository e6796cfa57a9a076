/*
 * One keyed score with display name, feedback text and color, sentiment, ordering, tip and a
 * java.math RoundingMode.
 */
package com.app.model

import java.math.RoundingMode

data class ScoreWithFeedback(
    val key: String,
    val score: Double,
    val displayName: String,
    val feedbackType: Sentiment,
    val contributes: Boolean,
    val feedback: String,
    val feedbackColor: String,
    val order: Ordering,
    val roundingMode: RoundingMode,
    val tip: String
)
