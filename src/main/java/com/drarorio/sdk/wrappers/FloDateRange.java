package com.drarorio.sdk.wrappers;

/**
 * A span of time, start and end in milliseconds since the epoch.
 */
public class FloDateRange {

    private final long startDate;
    private final long endDate;

    public FloDateRange(long startDate, long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }
}
