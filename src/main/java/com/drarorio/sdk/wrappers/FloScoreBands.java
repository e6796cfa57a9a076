package com.drarorio.sdk.wrappers;

import com.app.model.ScoreWithFeedback;
import com.dalvetec.MetricFactory;

/**
 * The score bands of a target: the band, feedback and rounding that a score falls into.
 */
public abstract class FloScoreBands {

    private final MetricFactory metrics;

    protected FloScoreBands(MetricFactory metrics) {
        this.metrics = metrics;
    }

    /**
     * @return the band and feedback of the named score at this value
     */
    public ScoreWithFeedback getFeedback(String scoreName, double score) {
        return metrics.createMetric(scoreName, score);
    }
}
