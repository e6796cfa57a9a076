package com.drarorio.sdk.wrappers;

import com.drarorio.sdk.enums.FloEventSeverity;
import com.drarorio.sdk.enums.FloJourneyEventType;

import java.util.Date;

/**
 * An event of a journey (braking, acceleration, a call...), where and when it happened.
 */
public class FloJourneyEvent {

    private final FloLocation location;
    private final FloJourneyEventType type;
    private final FloEventSeverity severity;
    private final Date time;
    private final double magnitude;

    public FloJourneyEvent(double latitude, double longitude, FloJourneyEventType type,
                           FloEventSeverity severity, Date time, double magnitude) {
        this.location = new FloLocation(latitude, longitude);
        this.type = type;
        this.severity = severity;
        this.time = time;
        this.magnitude = magnitude;
    }

    public FloLocation getLocation() {
        return location;
    }

    public FloJourneyEventType getType() {
        return type;
    }

    public FloEventSeverity getSeverity() {
        return severity;
    }

    public Date getTime() {
        return time;
    }

    public double getMagnitude() {
        return magnitude;
    }
}
