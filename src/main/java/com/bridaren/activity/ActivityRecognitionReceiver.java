/*
 * Receives Play services activity recognition broadcasts and passes them on as a map from
 * ActivityType to confidence. The constructor registers the receiver for an action built from the
 * app's package name. createPendingIntent builds a broadcast with that same action and package, so
 * updates requested with it reach this receiver. onReceive extracts the result, converts the
 * entries and hands the map to the listener. unregister swaps in a NullActivityListener before
 * unregistering.
 */
package com.bridaren.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.activity.ActivityListener;
import com.activity.ActivityType;
import com.activity.NullActivityListener;
import com.common.AndroidUtils;
import com.drarorio.core.BroadcastPermissions;
import com.symeria.DiagnosticLogger;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActivityRecognitionReceiver extends BroadcastReceiver {

    private final String tag = "ActivityRecognitionReceiver";
    /**
     * Not final, because unregister replaces it with a no-op listener.
     */
    private ActivityListener callback;

    public ActivityRecognitionReceiver(Context context, ActivityListener callback) {
        this.callback = callback;
        // From Tiramisu onward the receiver is not exported. Before Tiramisu, senders must hold
        // the app's broadcast permission instead.
        if (AndroidUtils.isApiAtLeast(Build.VERSION_CODES.TIRAMISU)) {
            context.registerReceiver(this, createFilter(context), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, createFilter(context), BroadcastPermissions.getBroadcastPermission(context), null);
        }
    }

    private IntentFilter createFilter(Context context) {
        return new IntentFilter(buildAction(context));
    }

    /**
     * Registration and createPendingIntent both call this, so they always agree on the action.
     * Locale.ROOT keeps the formatting independent of the device locale.
     */
    private String buildAction(Context context) {
        return String.format(Locale.ROOT, "com.drarorio.flo.gmsautostart.%s", context.getPackageName());
    }

    public PendingIntent createPendingIntent(Context context) {
        Intent cast = new Intent(buildAction(context))
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final int flags;
        // From API 31 a PendingIntent must state its mutability. It is made mutable so that Play
        // services can attach the recognition result extras.
        if (31 <= Build.VERSION.SDK_INT) {
            flags = PendingIntent.FLAG_MUTABLE;
        } else {
            flags = 0;
        }
        // The request code is fixed, so every call yields a matching PendingIntent for the same
        // action and package. This lets stop remove the updates that start requested.
        PendingIntent broadcast = PendingIntent.getBroadcast(
                context,
                -1858039017,
                cast,
                flags
        );
        return broadcast;
    }

    public void unregister(Context context) {
        // The listener is replaced first, so a broadcast arriving during or after teardown reaches
        // the no-op listener instead of the old one.
        this.callback = new NullActivityListener();
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException exc) {
            DiagnosticLogger.verbose(tag, "Benign - unregistered without being registered");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no result attached, or a null extraction, the listener is not called and only an
        // error is logged.
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            if (result != null) {
                List<DetectedActivity> kept = result.getProbableActivities();
                DiagnosticLogger.info(tag, "Valid result received (" + kept.size() + " entries)");
                DiagnosticLogger.verbose(tag, "Detected activities: " + kept);
                Map<ActivityType, Integer> converted = mapActivities(kept);
                this.callback.onActivityDetected(converted);
            } else {
                DiagnosticLogger.error(tag, "Invalid result received");
            }
        } else {
            DiagnosticLogger.error(tag, "No result attached");
        }
    }

    /**
     * Each entry's type is used as an index into ActivityType.values(). A type of 3 becomes
     * values()[3] when there are more than 3 constants. Types at or beyond the count are logged
     * and dropped. A repeated type overwrites the earlier confidence.
     */
    private Map<ActivityType, Integer> mapActivities(List<DetectedActivity> kept) {
        Map<ActivityType, Integer> converted = new HashMap<>();
        ActivityType[] conversionMap = ActivityType.values();
        for (DetectedActivity entry : kept) {
            if (conversionMap.length > entry.getType()) {
                converted.put(conversionMap[entry.getType()], entry.getConfidence());
            } else {
                DiagnosticLogger.error(tag,
                        String.format(Locale.ROOT, "Could not convert detected activity (%d) to activity type", entry.getType()));
            }
        }
        return converted;
    }
}
