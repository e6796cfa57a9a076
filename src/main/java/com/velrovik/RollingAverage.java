/*
 * Averages speed samples over a sliding time window. A running sum means each average needs only
 * one eviction pass over the samples. Samples older than windowMillis relative to the query time
 * are dropped whenever average runs.
 */
package com.velrovik;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

public class RollingAverage {

    private final ArrayList<Pair<Long, Double>> samples = new ArrayList<>();
    private double sum = 0;
    private long oldestTimestamp = Long.MAX_VALUE;
    /**
     * A negative window disables eviction, so the average then covers every sample ever added.
     */
    private final long windowMillis;

    public RollingAverage(long windowMillis) {
        this.windowMillis = windowMillis;
    }

    public Double add(long time, double speed) {
        addSample(time, speed);
        return average(time);
    }

    public int size() {
        return samples.size();
    }

    private void addSample(long time, double speed) {
        sum += speed;
        samples.add(new Pair<>(time, speed));
    }

    public Double average(long now) {
        evictExpired(now);

        // Returns null when no samples remain. For example, with a window of 1000 and samples 10.0
        // at 0 and 20.0 at 800, average(1500) evicts the first sample (1500 > 1000) and returns
        // 20.0.
        return size() <= 0 ? null : (sum / size());
    }

    private void evictExpired(long monotonicTime) {
        // Recomputed from the surviving samples only, and it stays Long.MAX_VALUE when none
        // survive.
        oldestTimestamp = Long.MAX_VALUE;

        Iterator<Pair<Long, Double>> itr = samples.iterator();
        while (itr.hasNext()) {
            Pair<Long, Double> sample = itr.next();
            if (windowMillis >= 0 && monotonicTime - sample.first > windowMillis) {
                itr.remove();
                sum -= sample.second;
            } else {
                if (sample.first < oldestTimestamp) {
                    oldestTimestamp = sample.first;
                }
            }

        }
    }

    public long getOldestTimestamp() {
        return oldestTimestamp;
    }
}
