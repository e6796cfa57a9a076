package com.app.model

/**
 * JourneyWithScores entity holds a journey together with its scores.
 * @param journey ref to journey
 * @param scores map where key is score name, value score itself
 *
 * @See Journey
 */
data class JourneyWithScores(
    val journey: Journey,
    val scores: Map<String, Double>
) {
}
