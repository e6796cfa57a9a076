/*
 * Converts app model objects into SDK wrapper types and turns SDK date ranges into API score
 * ranges. Journeys, graph points and journey events are copied field by field into new wrappers.
 * Enums are translated case by case by private switch helpers, and any value a switch does not
 * name falls back to a default constant. Date ranges are validated before they are converted. The
 * class keeps no state, and each method reads only its arguments.
 */
package com.melvovik.listener;

import com.event.LoggingEvent;
import com.app.model.EventSeverity;
import com.app.model.EventType;
import com.app.model.FloGraphData;
import com.app.model.Journey;
import com.app.model.JourneyEvent;
import com.app.model.LocationInfo;
import com.app.model.ScoreDetails;
import com.app.model.TravelMode;
import com.dalvetec.DateRange;
import com.drarorio.api.v3.definition.services.ScoreDateRange;
import com.drarorio.sdk.enums.FloBatteryPauseStatus;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloEventSeverity;
import com.drarorio.sdk.enums.FloJourneyEventType;
import com.drarorio.sdk.enums.FloJourneyType;
import com.drarorio.sdk.enums.FloLoggingState;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.wrappers.FloDateRange;
import com.drarorio.sdk.wrappers.FloDistance;
import com.drarorio.sdk.wrappers.FloHistoricalScores;
import com.drarorio.sdk.wrappers.FloJourneyEvent;
import com.drarorio.sdk.wrappers.FloGalneTor;
import com.drarorio.sdk.wrappers.FloLocation;
import com.drarorio.sdk.wrappers.FloScoreBands;
import com.drarorio.sdk.wrappers.FloScoreDetails;
import com.drarorio.sdk.wrappers.FloScoreSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class JourneyMapper {

    /**
     * Builds the SDK journey from the journey's own fields, its start and end coordinates and its
     * tag data, and wraps the factor map in a score summary whose second argument is null. The
     * start and end locations and the tag info are dereferenced directly, so each must be
     * non-null.
     */
    public static FloGalneTor toGalneTor(Journey journey, Map<String, Double> factors) {
        final LocationInfo start = journey.getStartLocation();
        final LocationInfo end = journey.getEndLocation();
        // A missing lock date is sent as 0 milliseconds rather than being dereferenced.
        final Date confirmed = journey.getTagInfo().getLockDate();
        return new FloGalneTor(
                journey.getJourneyId(),
                journey.getDriverId(),
                journey.getVehicleId(),
                journey.getStartDate().getTime(),
                journey.getDuration(),
                journey.getScore(),
                new FloDistance(journey.getDistance()),
                toJourneyType(journey.getTagDetails()),
                journey.isSynced(),
                journey.isTagged(),
                confirmed == null? 0:confirmed.getTime(),
                new FloLocation(start.getLatitude(), start.getLongitude()),
                new FloLocation(end.getLatitude(), end.getLongitude()),
                new FloScoreSummary(factors, null));
    }

    /**
     * Produces one entry per graph point, in input order. Each point's epoch-millisecond value is
     * wrapped in a Date, so 0 becomes the epoch instant. The result list is presized to the input
     * size.
     */
    public static List<FloHistoricalScores> toHistoricalScores(List<FloGraphData> scores) {
        List<FloHistoricalScores> result = new ArrayList<>(scores.size());
        for(FloGraphData data : scores) {
            result.add(
                    new FloHistoricalScores(
                            new Date(data.getDateInMillis()),
                            data.getScore()));
        }
        return result;
    }

    /**
     * Each event's location is read twice and must be non-null. Type and severity go through the
     * private switch helpers below, so unmapped values become UNKNOWN rather than failing.
     */
    public static List<FloJourneyEvent> toJourneyEvents(List<JourneyEvent> events) {
        List<FloJourneyEvent> result = new ArrayList<>(events.size());
        for(JourneyEvent je : events) {
            result.add(new FloJourneyEvent(
                    je.getLocation().getLatitude(),
                    je.getLocation().getLongitude(),
                    toJourneyEventType(je.getType()),
                    toEventSeverity(je.getSeverity()),
                    new Date(je.getTime()),
                    je.getMagnitude()));
        }
        return result;
    }

    /**
     * Switching on a null mode throws NullPointerException. NONE is reported as NOT_YET_TAGGED,
     * and any mode not listed becomes OTHER.
     */
    private static FloJourneyType toJourneyType(TravelMode modeTag) {
        switch (modeTag) {
            case NONE: return FloJourneyType.NOT_YET_TAGGED;
            case CAR: return FloJourneyType.CAR;
            case BUS: return FloJourneyType.BUS;
            case PASSENGER: return FloJourneyType.PASSENGER;
            case TRAIN: return FloJourneyType.TRAIN;
            case BOAT: return FloJourneyType.BOAT;
            case PLANE: return FloJourneyType.PLANE;
            case BIKE: return FloJourneyType.BIKE;
            case WALKING: return FloJourneyType.WALKING;
            case PERSONAL: return FloJourneyType.PERSONAL;
            default: return FloJourneyType.OTHER;
        }
    }

    /**
     * A user pause takes precedence over the battery flags, and either battery flag alone gives
     * BATTERY. For example, (true, true, true) gives USER, (false, true, false) gives BATTERY, and
     * all false gives NONE.
     */
    public static FloBatteryPauseStatus toBatteryPauseStatus(boolean lowBattery, boolean powerSaveMode, boolean userPause) {
        if (userPause) {
            return FloBatteryPauseStatus.USER;
        } else if (lowBattery && powerSaveMode) {
            return FloBatteryPauseStatus.BATTERY;
        } else if (lowBattery) {
            return FloBatteryPauseStatus.BATTERY;
        } else if (powerSaveMode) {
            return FloBatteryPauseStatus.BATTERY;
        } else {
            return FloBatteryPauseStatus.NONE;
        }
    }

    /**
     * Only the six listed event types keep their identity. Any other type, for example a value
     * added later to EventType, maps to UNKNOWN.
     */
    private static FloJourneyEventType toJourneyEventType(EventType type) {
        switch (type) {
            case ACCELERATION: return FloJourneyEventType.ACCELERATION;
            case BRAKING: return FloJourneyEventType.BRAKING;
            case CALL_ENDED: return FloJourneyEventType.CALL_ENDED;
            case CALL_STARTED: return FloJourneyEventType.CALL_STARTED;
            case CORNERING_LEFT: return FloJourneyEventType.CORNERING_LEFT;
            case CORNERING_RIGHT: return FloJourneyEventType.CORNERING_RIGHT;
            default: return FloJourneyEventType.UNKNOWN;
        }
    }

    /**
     * LIGHT is renamed to LOW, while the other named levels keep their names. Unlisted severities
     * map to UNKNOWN.
     */
    private static FloEventSeverity toEventSeverity(EventSeverity severity) {
        switch (severity) {
            case LIGHT: return FloEventSeverity.LOW;
            case MEDIUM: return FloEventSeverity.MEDIUM;
            case HIGH: return FloEventSeverity.HIGH;
            case HARSH: return FloEventSeverity.HARSH;
            case EXTREME: return FloEventSeverity.EXTREME;
            default: return FloEventSeverity.UNKNOWN;
        }
    }

    /**
     * The threshold is 22 × 3,600,000 ms. With a start of 0, an end of 79,199,999 is rejected and
     * an end of 79,200,000 is accepted. An end before the start gives a negative span and is also
     * rejected.
     */
    public static ScoreDateRange toScoreDateRange(FloDateRange dateRange) throws FloInvalidParameterException {
        // range must span at least 22 hours
        if (dateRange == null || (dateRange.getEndDate() - dateRange.getStartDate()) < 79200000L) {
            throw new FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Date range null or too small");
        }
        return new ScoreDateRange(dateRange.getStartDate(), dateRange.getEndDate());
    }

    /**
     * Conversion stops at the first null or too-short range. That exception propagates, and no
     * partial list is returned.
     */
    public static List<ScoreDateRange> toScoreDateRanges(List<FloDateRange> dateRanges) throws FloInvalidParameterException {
        List<ScoreDateRange> dateRangeList = new ArrayList<>();
        for(FloDateRange dateRange : dateRanges) {
            dateRangeList.add(toScoreDateRange(dateRange));
        }
        return dateRangeList;
    }

    /**
     * WATCH_POSITION and WATCH_SPEED are reported as STOPPED, the same as LOGGING_STOPPED. Any
     * other event gives NONE.
     */
    public static FloLoggingState toLoggingState(LoggingEvent loggingEvent) {
        switch(loggingEvent) {
            case LOGGING_STARTED: return FloLoggingState.STARTED;
            case LOGGING_STARTING: return FloLoggingState.STARTING;
            case LOGGING_STOPPED: return FloLoggingState.STOPPED;
            case WATCH_POSITION: return FloLoggingState.STOPPED;
            case WATCH_SPEED: return FloLoggingState.STOPPED;
            default: return FloLoggingState.NONE;
        }
    }

    /**
     * Copies the start and end of the app range into a new SDK range. The score bands pass through
     * unchanged, and the total distance is wrapped in FloDistance.
     */
    public static FloScoreDetails toScoreDetails(ScoreDetails scoreDetails, DateRange scoreDateRange, FloScoreBands scoreBands) {
        final FloDateRange dateRange = new FloDateRange(scoreDateRange.getStartDate(), scoreDateRange.getEndDate());
        return new FloScoreDetails(dateRange, scoreBands,
                scoreDetails.getScores(),
                scoreDetails.getJourneyCount(),
                new FloDistance(scoreDetails.getTotalDistance()),
                scoreDetails.getTotalDurationMs());
    }
}
