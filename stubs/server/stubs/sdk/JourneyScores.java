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

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the SDK server stand-in: what it makes of an uploaded journey. The parts' data is read,
 * in part order: a part that the SDK records is its encrypted file (see {@link #records}), whose GPS
 * records are the points; other data is read as lines "time,lat,lon,speed" (ms, degrees, degrees,
 * km/h; other lines are skipped). They give the journey's map points (the first and last its start and end), its distance,
 * its braking and acceleration events (a drop or a rise of 15 km/h or more between two points), and
 * its scores: "speeding" (the share of points at or
 * below 110 km/h), "braking" (100 less 10 for each braking event) and "score" (their mean: the overall
 * score, under the name whose history the SDK asks). The score bands of every score are the same three.
 */
class JourneyScores {

    static final List<String> SCORE_NAMES = Arrays.asList("braking", "score", "speeding");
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
            for (double[] point : points(part)) {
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
            scores.put("score", (speeding + braking) / 2);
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
        if (scores.containsKey("score")) {
            journey.setScore(scores.get("score"));
        }
    }

    private static LocationInfo location(LatLon point) {
        return new LocationInfo().setLocation(new BasicLatLon(point.getLat(), point.getLon()));
    }

    /** A part's points, each {time, lat, lon, km/h}: its GPS records if it is a recorded file, else its lines. */
    private static List<double[]> points(JourneyPartUploadRequest part) {
        byte[] data = part.getData();
        if (data.length > 4 && data[0] == 'c' && data[1] == 'a' && data[2] == 'm') {
            return records(data, part.isSetDeviceIndentifier() ? part.getDeviceIndentifier().getDeviceId() : "");
        }
        List<double[]> points = new ArrayList<>();
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            double[] point = parse(line);
            if (point != null) {
                points.add(point);
            }
        }
        return points;
    }

    /**
     * The GPS records of a part file as the SDK writes it (EncryptedFileWriter): "cam" and the format
     * version, the IV and the salt (each after its length byte), for version 2 the plain length (4
     * bytes), then AES/CBC of the records under a key derived (PBKDF2, HMAC-SHA1, 1000 rounds, 256 bits)
     * from the device id that the upload names. Each record (LogEvent) is its time (8 bytes), its type
     * (1, GPS 4), its count of values, and each value after its type byte (int 0, float 1, double 2,
     * long 4, boolean 5; string 3 and bytes 6 after their length). A GPS record's values are latitude,
     * longitude, altitude, accuracy, the fix's time and its speed (m/s). A part that can't be read gives none.
     */
    private static List<double[]> records(byte[] data, String deviceId) {
        List<double[]> points = new ArrayList<>();
        try {
            ByteBuffer file = ByteBuffer.wrap(data, 4, data.length - 4);
            byte[] iv = new byte[file.get() & 0xff];
            file.get(iv);
            byte[] salt = new byte[file.get() & 0xff];
            file.get(salt);
            if (data[3] == 2) {
                file.getInt();
            }
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(deviceId.toCharArray(), salt, 1000, 256)).getEncoded();
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            ByteBuffer records = ByteBuffer.wrap(aes.doFinal(data, file.position(), file.remaining()));
            while (records.hasRemaining()) {
                records.getLong();
                byte type = records.get();
                double[] values = new double[records.get()];
                for (int i = 0; i < values.length; i++) {
                    switch (records.get()) {
                        case 0: values[i] = records.getInt(); break;
                        case 1: values[i] = records.getFloat(); break;
                        case 2: values[i] = records.getDouble(); break;
                        case 4: values[i] = records.getLong(); break;
                        case 5: values[i] = records.get(); break;
                        default: int length = records.getInt(); records.position(records.position() + length);
                    }
                }
                if (type == 4 && values.length > 5) {
                    points.add(new double[] {values[4], values[0], values[1], values[5] * 3.6});
                }
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            System.err.println("SDK stand-in: unreadable journey part: " + e);
        }
        return points;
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
        feedback.setContributingToOverallScore(!"score".equals(scoreName));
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
