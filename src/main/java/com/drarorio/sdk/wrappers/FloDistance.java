package com.drarorio.sdk.wrappers;

/**
 * A distance, given in kilometres and read in kilometres or miles.
 */
public class FloDistance {

    private static final double KILOMETRES_PER_MILE = 1.609344;

    private final double metric;

    public FloDistance(double metric) {
        this.metric = metric;
    }

    /** The distance in kilometres. */
    public double getMetric() {
        return metric;
    }

    /** The distance in miles. */
    public double getImperial() {
        return metric / KILOMETRES_PER_MILE;
    }
}
