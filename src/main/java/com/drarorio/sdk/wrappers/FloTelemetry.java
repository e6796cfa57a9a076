package com.drarorio.sdk.wrappers;

import com.sdk.settings.TelemetryData;

import java.util.Date;

/**
 * The live figures of the journey being recorded, with the telematics context it is recorded for.
 */
public class FloTelemetry {

    private final TelemetryData data;
    private final FloTelematicsContext context;

    public FloTelemetry(TelemetryData data, FloTelematicsContext context) {
        this.data = data;
        this.context = context;
    }

    public String getJourneyId() {
        return data.getClientId();
    }

    public Date getStartTime() {
        return data.getStartTime();
    }

    /** The speed in miles per hour. */
    public double getSpeed() {
        return data.getSpeed();
    }

    /** The distance so far in miles. */
    public double getDistance() {
        return data.getDistance();
    }

    /** The time so far in seconds. */
    public double getDuration() {
        return data.getDuration();
    }

    public FloTelematicsContext getTelematicsContext() {
        return context;
    }
}
