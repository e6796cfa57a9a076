/*
 * Keeps named geofences, checks each new position against all of them and counts autostart
 * failures. checkFences logs a fence only when its inside or escaped state flips, but it notifies
 * the fence's listener on every position outside, so a listener can be called repeatedly while
 * away. The failure count, raised by recordFailure and cleared by resetFailures, is read through
 * hasTooManyFailures, which LocationTracker uses to choose a wider radius.
 */
package com.torvobex;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.symeria.DiagnosticLogger;
import com.drarorio.core.TelematicsCore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GeofenceGovernor {

    private final boolean started = false;
    /**
     * A concurrent map, so fences can be added or removed while checkFences iterates without a
     * ConcurrentModificationException.
     */
    private final Map<String, Geofence> fences = new ConcurrentHashMap<>();
    private final LocationManager locationManager;
    private final Context context;

    /**
     * Static, so the last escaping position is shared by all governors; it only appears in the
     * hasTooManyFailures log.
     */
    private static Location lastLocation;

    private int failureCount = 0;

    private GeofenceGovernor(LocationManager locationManager, Context context) {
        this.locationManager = locationManager;
        this.context = context;
    }

    public static GeofenceGovernor create(TelematicsCore telematicsCore) {
        return new GeofenceGovernor(
                ((LocationManager) telematicsCore.getHost().getSystemService(Context.LOCATION_SERVICE)),
                telematicsCore.getHost());
    }

    /**
     * True from the fourth recorded failure on: counts 0 to 3 give false, 4 gives true. Every call
     * logs the last escaping position.
     */
    public boolean hasTooManyFailures() {
        DiagnosticLogger.info("GeofenceGovernor", "Autostart failure potentially caused by location " + lastLocation);
        return failureCount > 3;
    }

    public void clearFences() {
        fences.clear();
    }

    public void addFence(String name, Geofence fence) {
        DiagnosticLogger.verbose("GeofenceGovernor", "Registering fence for name: " + name + " fence: " + fence.toString());
        fences.put(name, fence);
    }

    public void removeFence(String name) {
        fences.remove(name);
    }

    public void checkFences(Location position) {
        for (Map.Entry<String, Geofence> entry : fences.entrySet()) {
            boolean isInside = entry.getValue().isInside(position.getLatitude(), position.getLongitude(), position.getAccuracy());
            boolean escaped = !isInside;
            double radius = entry.getValue().effectiveRadius(position.getAccuracy());
            // Log only when the fence state changes
            if (entry.getValue().updateState(escaped)) {
                final StringBuilder sb = new StringBuilder();
                sb.append(escaped ? "ESCAPED: " : "INSIDE: ");
                sb.append(entry.getKey()).append(" compared to: ").append(position);
                sb.append(" using radius: ").append(radius);
                DiagnosticLogger.info("GeofenceGovernor", sb.toString());
            }
            if (escaped) {
                // Recorded for the diagnostic line in hasTooManyFailures.
                lastLocation = position;
                entry.getValue().notifyExited(position.getAccuracy());
            }
        }
    }

    public void recordFailure() {
        failureCount++;
    }

    public void resetFailures() {
        failureCount = 0;
    }
}
