package com.alvivel;

import android.os.Bundle;

import com.activity.ActivityType;
import com.jalvitra.Analytics;
import com.jalvitra.DiagnosticCode;
import com.velrovik.Logger;

import java.util.Locale;
import java.util.Map;

/**
 * Reads one recognition result map at construction; both flags are fixed then and never
 * recomputed.
 */
public class ActivityClassifier {

    private int stillConfidence = 0;
    public final boolean stillConfirmed;
    public final boolean inMotion;
    private final Map<ActivityType, Integer> confidences;

    public ActivityClassifier(Map<ActivityType, Integer> confidences) {
        this.confidences = confidences;
        // Must run before the still check, because the still threshold depends on it.
        this.inMotion = isMotionDetected(confidences);
        this.stillConfirmed = checkStillConfidence(inMotion, confidences);
    }

    /**
     * Is any sensed motion (vehicle, bicycle or running) confident enough? - log which one is detected
     *
     * @param results the recognition data map
     * @return if the map includes possible motion
     */
    private boolean isMotionDetected(Map<ActivityType, Integer> results) {
        // Checked in the order vehicle, bicycle, running. The first match returns, so only one is
        // logged. A missing key counts as no signal.
        Integer vehicleConfidence = results.get(ActivityType.IN_VEHICLE);
        if (vehicleConfidence != null && vehicleConfidence > 40) {
            Logger.debug("ActivityResponse", "Vehicle confidence OK: " + vehicleConfidence);
            return true;
        }
        Integer bicycleConfidence = results.get(ActivityType.ON_BICYCLE);
        if (bicycleConfidence != null && bicycleConfidence > 40) {
            Logger.debug("ActivityResponse", "Bicycle confidence OK: " + bicycleConfidence);
            return true;
        }
        Integer runningConfidence = results.get(ActivityType.RUNNING);
        // Running needs more than 50, which is stricter than the 40 for vehicle and bicycle.
        if (runningConfidence != null && runningConfidence > 50) {
            Logger.debug("ActivityResponse", "Running confidence OK: " + runningConfidence);
            return true;
        }
        // Also reached for an empty map, which logs 0 results.
        Logger.error("ActivityResponse", String.format(Locale.ROOT, "Failed to detect any compatible motion from %d results, not confident about our journey", results.size()));
        return false;
    }

    public void reportStillSuppressed() {
        // Fires only when STILL was read above zero but not confirmed, that is, in motion with
        // STILL from 1 to 15.
        if (stillConfidence > 0 && !stillConfirmed) {
            Bundle data = new Bundle();
            data.putInt("Confidence", stillConfidence);
            Analytics.logDiagnosticWithData(DiagnosticCode.GMS_STILL_SUPPRESSED, data);
        }
    }

    /**
     * Is the "STILL" confidence above the threshold (15 when in motion, otherwise 0)?
     *
     * @param inMotion whether motion was detected
     * @param results the recognition data map
     * @return if the map includes a strong still signal
     */
    private boolean checkStillConfidence(boolean inMotion, Map<ActivityType, Integer> results) {
        if (results.containsKey(ActivityType.STILL)) {
            // A STILL key mapped to null throws NullPointerException on unboxing. Without the key,
            // stillConfidence stays 0.
            stillConfidence = results.get(ActivityType.STILL);
            // Example: in motion, STILL 15 fails and 16 passes. Not in motion, any value above 0
            // passes.
            int threshold = inMotion ? 15 : 0;
            if (stillConfidence > threshold) {
                return true;
            }
        }
        return false;
    }

    public Map<ActivityType, Integer> getConfidences() {
        return confidences;
    }
}
