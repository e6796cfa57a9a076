/*
 * Models one circular fence around a fixed point and reports leaving it to a GeofenceListener.
 * Exits arrive either from GeofenceGovernor, which calls isInside, updateState and notifyExited
 * for each new position, or as a proximity-alert broadcast handled in onReceive. The stored state
 * only records moves between INSIDE and ESCAPED, so callers can log each change once.
 */
package com.torvobex;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.symeria.DiagnosticLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class Geofence extends BroadcastReceiver {

    private final AtomicBoolean dead = new AtomicBoolean(false);
    private PendingIntent pendingIntent = null;
    /**
     * Starts as UNKNOWN, so the first updateState call always reports a change.
     */
    private FenceState state = FenceState.UNKNOWN;

    private enum FenceState {
        UNKNOWN, INSIDE, ESCAPED;
    }

    private final double latitude;
    private final double longitude;
    private final double radius;
    /**
     * createWithoutExpiry stores -1 here.
     */
    private final long expiry;
    private final GeofenceListener listener;

    private Geofence(double latitude, double longitude, double radius, long expiry, GeofenceListener listener) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiry = expiry;
        this.listener = listener;
    }

    public static Geofence create(double latitude, double longitude, double radius, long expiry, GeofenceListener listener) {
        return new Geofence(latitude, longitude, radius, expiry, listener);
    }

    public static Geofence createWithoutExpiry(double latitude, double longitude, double radius, GeofenceListener listener) {
        return create(latitude, longitude, radius, -1, listener);
    }

    /**
     * An accuracy of -1 means unknown, which is what onReceive passes; with no listener the exit
     * is logged as an error and dropped.
     */
    public void notifyExited(double accuracy) {
        if (listener != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append("Geofence exited - accuracy ");
            sb.append(accuracy == -1D ? "unknown accuracy!" : accuracy);
            DiagnosticLogger.verbose("Geofence", sb.toString());
            listener.onGeofenceExited(accuracy);
        } else {
            DiagnosticLogger.error("Geofence", "Could not notify geofence - no listener?");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getAction();

        if (key != null) {
            // An alert without the entering extra counts as entering, so it never notifies.
            boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, true);
            boolean notify = !entering;

            // The fence name is the action with its prefix removed and appears only in the log
            // line.
            String fence = key.replace("proximity.filter.", "");
            DiagnosticLogger.verbose("Geofence", "Proximity alert: " + key + " fence: " + fence + " entering: " + entering);
            if (notify && !dead.get()) {
                notifyExited(-1);
            } else if (notify) {
                DiagnosticLogger.error("Geofence", "Exit triggered after we've been told we're dead");
            }
        } else {
            DiagnosticLogger.warn("Geofence", "Received intent action was null");
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("lat: ").append(latitude).append(" lon: ").append(longitude);
        sb.append(" rad: ").append(radius).append(" expiry: ").append(expiry);
        return sb.toString();
    }

    public boolean isInside(double latitude, double longitude, double accuracy) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, this.latitude, this.longitude, distance);
        // Location.distanceBetween gives metres, which are compared against the radius widened by
        // the fix accuracy.
        return distance[0] <= effectiveRadius(accuracy);
    }

    /**
     * Example: radius 200 with accuracy 350 gives 350, so a coarse fix within 350 m still counts
     * as inside; accuracy 50 leaves 200.
     */
    public double effectiveRadius(double accuracy) {
        return Math.max(radius, accuracy);
    }

    /**
     * Returns true only on a change. Example: from UNKNOWN, escaped true returns true; a second
     * escaped true returns false; then escaped false returns true.
     */
    public boolean updateState(boolean escaped) {
        final FenceState nextState = escaped ? FenceState.ESCAPED : FenceState.INSIDE;
        if (state != nextState) {
            state = nextState;
            return true;
        }
        return false;
    }
}
