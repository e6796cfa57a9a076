package com.drarorio.sdk.wrappers;

import java.util.Date;

/**
 * One score of a score history, with the date of its range.
 */
public class FloHistoricalScores {

    private final Date date;
    private final float score;

    public FloHistoricalScores(Date date, float score) {
        this.date = date;
        this.score = score;
    }

    public Date getDate() {
        return date;
    }

    public float getScore() {
        return score;
    }
}
