package stubs.sdk;

import com.drarorio.api.v3.definition.data.BasicLatLon;
import com.drarorio.api.v3.definition.data.JourneyPartUploadRequest;
import com.drarorio.api.v3.definition.data.LocationInfo;
import com.drarorio.api.v3.definition.services.EventSeverity;
import com.drarorio.api.v3.definition.services.GalneTor;
import com.drarorio.api.v3.definition.services.JourneyEventType;
import com.drarorio.api.v3.definition.services.LatLon;
import com.drarorio.api.v3.definition.services.LatLonEvent;
import com.drarorio.api.v3.definition.services.RoundingMethod;
import com.drarorio.api.v3.definition.services.ScoreBand;
import com.drarorio.api.v3.definition.services.ScoreBandContent;
import com.drarorio.api.v3.definition.services.ScoreBandType;
import com.drarorio.api.v3.definition.services.ScoreTuple;
import com.drarorio.api.v3.definition.services.ScoresFeedback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the SDK server stand-in: what it makes of an uploaded journey. The parts' data is read,
 * in part order, as lines "time,lat,lon,speed" (ms, degrees, degrees, km/h; other lines are
 * skipped). They give the journey's map points (the first and last its start and end), its distance,
 * its braking and acceleration events (a drop or a rise of 15 km/h or more between two points), and
 * its scores: "speeding" (the share of points at or
 * below 110 km/h), "braking" (100 less 10 for each braking event) and "overall" (their mean). The score
 * bands of every score are the same three.
 */
class JourneyScores {

    static final List<String> SCORE_NAMES = Arrays.asList("braking", "overall", "speeding");
    static final double SPEED_LIMIT = 110.0;
    static final double HARD_BRAKING = 15.0;

    final List<LatLon> points = new ArrayList<>();
    final List<LatLonEvent> events = new ArrayList<>();
    final Map<String, Double> scores = new LinkedHashMap<>();
    double distanceKm;

    JourneyScores(List<JourneyPartUploadRequest> parts) {
        List<JourneyPartUploadRequest> ordered = new ArrayList<>(parts);
        ordered.sort(Comparator.comparingInt(JourneyPartUploadRequest::getPartNumber));
        double[] last = null;
        int withinLimit = 0;
        for (JourneyPartUploadRequest part : ordered) {
            for (String line : new String(part.getData(), StandardCharsets.UTF_8).split("\n")) {
                double[] point = parse(line);
                if (point == null) {
                    continue;
                }
                points.add(new LatLon(point[1], point[2]));
                if (point[3] <= SPEED_LIMIT) {
                    withinLimit++;
                }
                if (last != null) {
                    distanceKm += haversineKm(last[1], last[2], point[1], point[2]);
                    double drop = last[3] - point[3];
                    if (Math.abs(drop) >= HARD_BRAKING) {
                        boolean braking = drop > 0;
                        events.add(new LatLonEvent(point[1], point[2]).setTime((long) point[0])
                                .setEventType(braking ? JourneyEventType.BRAKING : JourneyEventType.ACCELERATION)
                                .setEventSeverity(Math.abs(drop) >= 2 * HARD_BRAKING ? EventSeverity.HARSH : EventSeverity.MEDIUM)
                                .setEventMagnitude(Math.abs(drop)).setEventTitle(braking ? "Braking" : "Acceleration")
                                .setEventMessage((braking ? "Slowed by " : "Sped up by ") + Math.round(Math.abs(drop)) + " km/h"));
                    }
                }
                last = point;
            }
        }
        if (!points.isEmpty()) {
            double speeding = 100.0 * withinLimit / points.size();
            long brakingEvents = events.stream().filter(event -> event.getEventType() == JourneyEventType.BRAKING).count();
            double braking = Math.max(0.0, 100.0 - 10.0 * brakingEvents);
            scores.put("braking", braking);
            scores.put("overall", (speeding + braking) / 2);
            scores.put("speeding", speeding);
        }
    }

    /** Puts what the parts gave into the journey's summary. */
    void applyTo(GalneTor journey) {
        journey.setDistance(distanceKm).setLocalDistance(distanceKm);
        if (!points.isEmpty()) {
            journey.setStartLocation(location(points.get(0)));
            journey.setEndLocation(location(points.get(points.size() - 1)));
        }
        if (scores.containsKey("overall")) {
            journey.setScore(scores.get("overall"));
        }
    }

    private static LocationInfo location(LatLon point) {
        return new LocationInfo().setLocation(new BasicLatLon(point.getLat(), point.getLon()));
    }

    private static double[] parse(String line) {
        String[] fields = line.trim().split(",");
        if (fields.length != 4) {
            return null;
        }
        try {
            double[] point = new double[4];
            for (int i = 0; i < 4; i++) {
                point[i] = Double.parseDouble(fields[i].trim());
            }
            return point;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The feedback bands of one score: below 50, from 50, from 80. */
    static ScoresFeedback feedback(String scoreName, int order) {
        List<ScoreBand> bands = new ArrayList<>();
        String[] names = {"Poor", "Good", "Excellent"};
        ScoreBandType[] types = {ScoreBandType.NEGATIVE, ScoreBandType.POSITIVE, ScoreBandType.VERY_POSITIVE};
        String[] colours = {"#C62828", "#F9A825", "#2E7D32"};
        double[] bounds = {0.0, 50.0, 80.0};
        for (int i = 0; i < 3; i++) {
            bands.add(new ScoreBand().setBandOrder(i).setScoreBandDisplayName(names[i]).setType(types[i])
                    .setHexColour(colours[i]).setLowerBoundary(bounds[i]).setInclusive(true)
                    .setRoundingMethod(RoundingMethod.ROUND)
                    .setContent(new ScoreBandContent().setScoreDisplayName(scoreName)
                            .setMainContent(Arrays.asList(names[i] + " " + scoreName))
                            .setTipContent(Arrays.asList(i == 2 ? "Keep it up" : "Drive more smoothly"))));
        }
        ScoresFeedback feedback = new ScoresFeedback();
        feedback.setScoreBands(bands);
        feedback.setScoreOrder(order);
        feedback.setContributingToOverallScore(!"overall".equals(scoreName));
        return feedback;
    }

    /** The same bands as a banding grid: band name to the scores' tuples. */
    static Map<String, List<ScoreTuple>> bandingGrid() {
        Map<String, List<ScoreTuple>> grid = new LinkedHashMap<>();
        String[] names = {"Poor", "Good", "Excellent"};
        String[] colours = {"#C62828", "#F9A825", "#2E7D32"};
        double[] bounds = {0.0, 50.0, 80.0};
        for (int i = 0; i < 3; i++) {
            List<ScoreTuple> tuples = new ArrayList<>();
            for (String score : SCORE_NAMES) {
                ScoreTuple tuple = new ScoreTuple();
                tuple.setScoreName(score);
                tuple.setBoundary(bounds[i]);
                tuple.setInclusive(true);
                tuple.setRoundingMethod(RoundingMethod.ROUND);
                tuple.setHexColour(colours[i]);
                tuples.add(tuple);
            }
            grid.put(names[i], tuples);
        }
        return grid;
    }
}
