/*
 * Holds one journey telemetry sample: a journey id, a start time, and speed, distance and duration
 * values. The constructor sets every field and the getters only read them, since no setters exist.
 */
package com.drarorio.core;

import java.io.Serializable;
import java.util.Date;

public class TelemetryData implements Serializable {
  protected double speed;
  protected double distance;
  protected double duration;
  private Date startTime;
  private String journeyId;

  /**
   * The parameters come in the order id, time, speed, distance, duration, which differs from the
   * order of the assignments below, so callers must follow this signature.
   */
  public TelemetryData(String journeyIdValue, Date timeValue, double speedValue, double distanceValue,
      double durationValue) {
    journeyId = journeyIdValue;
    startTime=timeValue;
    distance=distanceValue;
    speed=speedValue;
    duration=durationValue;
  }

  public Date getStartTime() {
    return startTime;
  }

  public double getDistance() {
    return distance;
  }

  public double getDuration() {
    return duration;
  }

  public String getJourneyId() {
    return journeyId;
  }
  public double getSpeed() {
    return speed;
  }
}
