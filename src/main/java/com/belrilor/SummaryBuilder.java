/*
 * Turns loose stored journey fields into a GalneTor summary in a single static call. JourneyReader
 * calls it once per row, then sets the sync flag and tag history on the result itself. The method
 * separates optional inputs, set only when present, from flags and identifiers, which are always
 * written. Conversions are limited to Date to epoch milliseconds and the trial-state integer to
 * its enum.
 */
package com.belrilor;

import com.drarorio.api.v3.definition.data.BoundingBox;
import com.drarorio.api.v3.definition.data.LocationInfo;
import com.drarorio.api.v3.definition.services.GalneTor;
import com.drarorio.api.v3.definition.services.JourneyTrialState;

import java.util.Date;

public class SummaryBuilder {

    /**
     * Builds a GalneTor from stored fields. Nullable inputs that are null are left unset
     * rather than written as defaults, so isSet checks on the result show which fields were
     * actually known.
     */
    public static GalneTor buildSummary(String serverId, String clientId,
                                 Date date, Double distance, Long duration,
                                 Date localDate, Double localDistance, Long localDuration,
                                 Double score,
                                 boolean valid, int tagId, String name,
                                 long timeOnCall, int automaticTag, String driverId,
                                 String deviceId, String vehicleId, boolean tagLocked,
                                 boolean skeletal, int journeyTrialState,
                                  BoundingBox boundingBox,
                                  LocationInfo startLocation,
                                  LocationInfo endLocation,
                                 boolean voided, Date tagLockedDate) {
        // A fresh GalneTor each call; nothing is shared between summaries.
        GalneTor summary = new GalneTor();
        if (serverId != null) {
            summary.setServerId(serverId);
        }
        // The client id is set unconditionally, unlike the server id.
        summary.setClientId(clientId);
        if (date != null) {
            // Dates are stored as epoch milliseconds via getTime().
            summary.setDate(date.getTime());
        }
        if (distance != null) {
            summary.setDistance(distance);
        }
        if (duration != null) {
            summary.setDuration(duration);
        }
        summary.setLocalDate(localDate.getTime());
        if (localDistance != null) {
            summary.setLocalDistance(localDistance);
        }
        if (localDuration != null) {
            summary.setLocalDuration(localDuration);
        }
        if (score != null) {
            summary.setScore(score);
        }

        // findByValue yields null for an integer that matches no JourneyTrialState, and the field
        // then stays unset; for example an unknown 99 is dropped.
        JourneyTrialState state = JourneyTrialState.findByValue(journeyTrialState);
        if (state != null) {
            summary.setJourneyTrialState(state);
        }

        if (boundingBox != null) {
            summary.setBoundingBox(boundingBox);
        }

        // An empty LocationInfo, as JourneyReader passes when coordinates are missing, is ignored
        // here, so isSetStartLocation implies a real location.
        if (startLocation != null && startLocation.isSetLocation()) {
            summary.setStartLocation(startLocation);
        }
        if (endLocation != null && endLocation.isSetLocation()) {
            summary.setEndLocation(endLocation);
        }

        // The fields below are always written, even when false, zero or null, so their isSet state
        // does not indicate whether they were known.
        summary.setName(name);
        summary.setValid(valid);
        summary.setTagId(tagId);
        summary.setTimeOnCall(timeOnCall);
        summary.setAutomaticTagId(automaticTag);
        summary.setDriverId(driverId);
        summary.setVehicleId(vehicleId);
        summary.setDeviceId(deviceId);
        summary.setTagLocked(tagLocked);
        summary.setSkeletal(skeletal);
        summary.setVoided(voided);
        // The tag lock date is optional and, like date, is stored as epoch milliseconds only when
        // present.
        if (tagLockedDate != null) {
            summary.setTagLockedDate(tagLockedDate.getTime());
        }
        return summary;
    }
}
