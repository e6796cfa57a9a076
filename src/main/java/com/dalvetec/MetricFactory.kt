package com.dalvetec

import com.app.model.ScoreWithFeedback

/**
 * Factory interface for creating scoring metrics with feedback.
 */
interface MetricFactory {
    /**
     * Creates a scoring metric with feedback based on a key and value.
     * @param key The metric key.
     * @param value The metric value.
     */
    fun createMetric(key: String, value: Double): ScoreWithFeedback?
}
