package com.drarorio.sdk.wrappers;

import java.util.Map;

/**
 * The totals and scores of a target over a date range.
 */
public class FloScoreDetails {

    private final FloDateRange dateRange;
    private final FloScoreBands scoreBands;
    private final Map<String, Double> scores;
    private final int journeyCount;
    private final FloDistance distance;
    private final long duration;

    public FloScoreDetails(FloDateRange dateRange, FloScoreBands scoreBands, Map<String, Double> scores,
                           int journeyCount, FloDistance distance, long duration) {
        this.dateRange = dateRange;
        this.scoreBands = scoreBands;
        this.scores = scores;
        this.journeyCount = journeyCount;
        this.distance = distance;
        this.duration = duration;
    }

    public FloDateRange getDateRange() {
        return dateRange;
    }

    public FloScoreBands getScoreBands() {
        return scoreBands;
    }

    public Map<String, Double> getScores() {
        return scores;
    }

    public int getJourneyCount() {
        return journeyCount;
    }

    public FloDistance getDistance() {
        return distance;
    }

    /** The total duration in milliseconds. */
    public long getDuration() {
        return duration;
    }
}
