package com.dortatia;

import java.util.Objects;

/**
 * Holds one trip's sequence, label, pause flag, start and end confidences, three timestamps, start
 * and end coordinates, a source string and a DownloadTrigger. Values are set only through the full
 * constructor, and the no-argument constructor leaves zeros, false and nulls. equals and hashCode
 * compare every field, so records can be used as keys or in sets.
 */
public class TripRecord {
    private int sequence;
    private String label;
    private boolean paused;
    private int startConfidence;
    private int endConfidence;
    private long startTime;
    private long endTime;
    private long lastTime;
    private double startLat;
    private double endLat;
    private double startLon;
    private double endLon;
    private String source;
    private DownloadTrigger mode;

    public TripRecord() {
    }

    /**
     * The parameter order differs from the field order: source comes first and mode comes last.
     */
    public TripRecord(String source, int sequence, String label, boolean paused, int
            startConfidence, int endConfidence, long startTime, long endTime,
            long lastTime,
            double startLat,
            double endLat, double startLon, double endLon, DownloadTrigger mode) {
        this.sequence = sequence;
        this.label = label;
        this.paused = paused;
        this.startConfidence = startConfidence;
        this.endConfidence = endConfidence;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lastTime = lastTime;
        this.startLat = startLat;
        this.endLat = endLat;
        this.startLon = startLon;
        this.endLon = endLon;
        this.source = source;
        this.mode = mode;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getSequence() {
        return sequence;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getStartLon() {
        return startLon;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getStartConfidence() {
        return startConfidence;
    }

    public int getEndConfidence() {
        return endConfidence;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a TripRecord, even when
        // all fields match.
        if (o == null || getClass() != o.getClass()) return false;

        TripRecord record = (TripRecord) o;

        if (sequence != record.sequence) return false;
        if (paused != record.paused) return false;
        if (startConfidence != record.startConfidence) return false;
        if (endConfidence != record.endConfidence) return false;
        if (startTime != record.startTime) return false;
        if (endTime != record.endTime) return false;
        if (lastTime != record.lastTime) return false;
        // Double.compare treats two NaN values as equal and separates 0.0 from -0.0. This matches
        // hashCode, which hashes the raw bits from doubleToLongBits.
        if (Double.compare(record.startLat, startLat) != 0) return false;
        if (Double.compare(record.endLat, endLat) != 0) return false;
        if (Double.compare(record.startLon, startLon) != 0) return false;
        if (Double.compare(record.endLon, endLon) != 0) return false;
        // Objects.equals lets null labels and sources compare without a NullPointerException; two
        // nulls count as equal.
        if (!Objects.equals(label, record.label)) return false;
        if (!Objects.equals(source, record.source)) return false;
        // Enum constants are singletons, so == is enough here and also handles null.
        return mode == record.mode;
    }

    @Override
    public int hashCode() {
        int result = sequence;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (paused ? 1 : 0);
        result = 31 * result + startConfidence;
        result = 31 * result + endConfidence;
        // Each long is folded into 32 bits by XORing its high half into its low half. For example,
        // 2^32 + 5 has high half 1 and low half 5, and 1 ^ 5 gives 4.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (int) (lastTime ^ (lastTime >>> 32));
        long temp;
        temp = Double.doubleToLongBits(startLat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(endLat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(startLon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(endLon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        return result;
    }
}
