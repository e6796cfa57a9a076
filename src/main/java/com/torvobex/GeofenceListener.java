/*
 * Callback a Geofence invokes on exit, passing accuracy, or -1 when unknown.
 */
package com.torvobex;

public interface GeofenceListener {

    void onGeofenceExited(double accuracy);

}
