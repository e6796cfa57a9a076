/*
 * Starts and stops Play services activity recognition for an ActivityListener. start creates a
 * fresh ActivityRecognitionReceiver, which registers itself, and requests updates at
 * SharedConfig.wakeupInterval through the receiver's pending intent. A failed request reaches the
 * listener through onFailure. stop removes the updates with an equal pending intent, unregisters
 * the receiver and clears the field, so stop has nothing to undo unless start ran first.
 */
package com.bridaren.activity;

import android.content.Context;

import com.activity.ActivityDetector;
import com.activity.ActivityListener;
import com.common.SharedConfig;
import com.symeria.DiagnosticLogger;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.tasks.Task;

import javax.inject.Inject;

public class JourneyDetector implements ActivityDetector {

    private ActivityRecognitionReceiver receiver = null;

    @Inject
    JourneyDetector() {
    }

    @Override
    public void start(Context context, ActivityListener callback) {
        try {
            receiver = new ActivityRecognitionReceiver(context, callback);
            Task<Void> request = ActivityRecognition.getClient(context)
                    .requestActivityUpdates(SharedConfig.wakeupInterval, receiver.createPendingIntent(context));
            request
                    .addOnSuccessListener(result -> {
                        DiagnosticLogger.info("GmsJourneyDetection", "Successfully requested activity updates");
                    }).addOnFailureListener(exc -> {
                        DiagnosticLogger.error("GmsJourneyDetection", "Failure when requesting activity updates", exc);
                        callback.onFailure(exc);
                    });
            // Checked right after the request is made, before the success or failure listeners
            // have necessarily run.
            if (request.isCanceled()) {
                DiagnosticLogger.warn("GmsJourneyDetection", "Request for activity updates failed/cancelled");
            } else {
                DiagnosticLogger.info("GmsJourneyDetection", "Activity updates requested");
            }
        } catch (NullPointerException exc) {
            // Logged only. The listener is not told and the exception is not rethrown.
            DiagnosticLogger.warn("GmsJourneyDetection", "Receiver torn down during startup");
        }
    }

    @Override
    public void stop(Context context) {
        // A local copy, so the null check and both uses refer to the same receiver even if the
        // field changes meanwhile.
        ActivityRecognitionReceiver current = receiver;
        if (null != current) {
            ActivityRecognition.getClient(context)
                    .removeActivityUpdates(current.createPendingIntent(context))
                    .addOnSuccessListener(result -> {
                        DiagnosticLogger.info("GmsJourneyDetection", "Successfully removed activity updates");
                    }).addOnFailureListener(exc -> {
                        DiagnosticLogger.warn("GmsJourneyDetection", "Failure when removing activity updates");
                    });
            current.unregister(context);
        }
        // Cleared in every case, so a repeated stop call finds null and does nothing.
        receiver = null;
    }
}
