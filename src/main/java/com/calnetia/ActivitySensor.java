/*
 * Runs the ActivityDetector from the dependency container and sends each confidence map it reports
 * to the hub, wrapped in an ActivityClassifier. The detector is looked up on the first start, kept
 * across stop and start, and dropped only by onDestroy.
 */
package com.calnetia;

import java.util.Map;

import com.activity.ActivityDetector;
import com.activity.ActivityListener;
import com.activity.ActivityType;
import com.core.BaseTrackingService;
import com.di2.CoreDiKt;
import com.velrovik.Logger;
import com.alvivel.ActivityClassifier;
import com.zalneren.UploadSession;

/**
 * Operates an activity detector
 */

public final class ActivitySensor extends SensorBase implements ActivityListener {
    private ActivityDetector activityDetector = null;

    @Override
    protected void onStart(BaseTrackingService service, UploadSession session) {
        if (activityDetector == null) {
            // The lookup is retried on every start while the field is still null, so one failed
            // lookup does not disable the sensor for good.
            activityDetector = CoreDiKt.getInstance(ActivityDetector.class);
        }
        if (activityDetector != null) {
            Logger.info("DSDActivityListener", "ActivityDetection is starting...");
            activityDetector.start(service, this);
        } else {
            Logger.error("DSDActivityListener", "ActivityDetection is not available.");
        }

    }

    @Override
    protected void onStop(BaseTrackingService service) {
        if (activityDetector != null) {
            activityDetector.stop(service);
        }
    }

    @Override
    public void onActivityDetected(Map<ActivityType, Integer> result) {
        try {
            hub.onGmsResult(new ActivityClassifier(result));
        } catch (NullPointerException e) {
            // possible race condition, ignore
        }
    }

    @Override
    public void onFailure(Exception e) {
        Logger.errorWithThrowable("DSDActivityListener", "GMS detection failure", e);
        // Clearing started lets the next start(false, ...) from the hub pass the compare-and-set
        // and run onStart again. If the sensor is already stopped, this is a no-op.
        started.compareAndSet(true, false);
    }

    @Override
    protected void onDestroy() {
        activityDetector = null;
    }
}
