package com.drarorio.sdk.wrappers;

import java.util.Map;

/**
 * The component scores of a journey by name, with their bands where known (else null).
 */
public class FloScoreSummary {

    private final Map<String, Double> scores;
    private final FloScoreBands scoreBands;

    public FloScoreSummary(Map<String, Double> scores, FloScoreBands scoreBands) {
        this.scores = scores;
        this.scoreBands = scoreBands;
    }

    public Map<String, Double> getScores() {
        return scores;
    }

    public FloScoreBands getScoreBands() {
        return scoreBands;
    }
}
