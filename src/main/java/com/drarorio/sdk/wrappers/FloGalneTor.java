package com.drarorio.sdk.wrappers;

import com.drarorio.sdk.enums.FloJourneyType;

/**
 * The summary of one journey: who drove which vehicle, when, how far, its score and its tag.
 */
public class FloGalneTor {

    private final String journeyId;
    private final String driverId;
    private final String vehicleId;
    private final long startDate;
    private final long duration;
    private final double score;
    private final FloDistance distance;
    private final FloJourneyType type;
    private final boolean synced;
    private final boolean tagLocked;
    private final long tagLockedDate;
    private final FloLocation startLocation;
    private final FloLocation endLocation;
    private final FloScoreSummary componentScores;

    public FloGalneTor(String journeyId, String driverId, String vehicleId, long startDate, long duration,
                       double score, FloDistance distance, FloJourneyType type, boolean synced,
                       boolean tagLocked, long tagLockedDate, FloLocation startLocation,
                       FloLocation endLocation, FloScoreSummary componentScores) {
        this.journeyId = journeyId;
        this.driverId = driverId;
        this.vehicleId = vehicleId;
        this.startDate = startDate;
        this.duration = duration;
        this.score = score;
        this.distance = distance;
        this.type = type;
        this.synced = synced;
        this.tagLocked = tagLocked;
        this.tagLockedDate = tagLockedDate;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.componentScores = componentScores;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    /** The start in milliseconds since the epoch. */
    public long getStartDate() {
        return startDate;
    }

    /** The end in milliseconds since the epoch: the start plus the duration. */
    public long getEndDate() {
        return startDate + duration;
    }

    /** The duration in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public double getScore() {
        return score;
    }

    public FloDistance getDistance() {
        return distance;
    }

    public FloJourneyType getType() {
        return type;
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean isTagLocked() {
        return tagLocked;
    }

    public long getTagLockedDate() {
        return tagLockedDate;
    }

    public FloLocation getStartLocation() {
        return startLocation;
    }

    public FloLocation getEndLocation() {
        return endLocation;
    }

    public FloScoreSummary getComponentScores() {
        return componentScores;
    }
}
