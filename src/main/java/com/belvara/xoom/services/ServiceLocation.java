/*
 * Started service that registers itself for location updates and broadcasts positions to receivers
 * in this app. onStartCommand calls getLocation, which prefers the network provider over GPS,
 * registers this object as the listener, reads the last known fix and broadcasts it once with type
 * 0. Each later onLocationChanged calls getLocation again, measures the distance to
 * destinationLocation and broadcasts type 1, adding type 2 when that distance is below
 * distanceNotify metres. onDestroy removes the listener and clears the static IsServiceActive
 * flag.
 */
package com.belvara.xoom.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class ServiceLocation extends Service implements LocationListener {

    private static final String TAG = ServiceLocation.class.getSimpleName();

    // GPS Service
    private LocationManager locationManager;
    /**
     * Minimum time between updates in milliseconds: 1000 * 60 * 2 = 120000, which is two minutes.
     */
    public static long MIN_TIME_BW_UPDATES = 1000 * 60 * 2;
    /**
     * Minimum movement in metres before the provider delivers another update.
     */
    public static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 40;
    /**
     * Used as the broadcast action in sendBroadcast; the receiving package is taken from
     * getPackageName().
     */
    public static String packageName = "com.belvara.xoom";

    // Location variables
    private Location myLocation = new Location("");
    private float distance;
    private Location destinationLocation = new Location("");
    /**
     * Distance in metres, as returned by Location.distanceTo, below which the extra type-2
     * broadcast is sent.
     */
    public static float distanceNotify = 600;

    // Flags
    private boolean isSendFirstLocation = false;
    public static boolean IsServiceActive = false;
    public static boolean IsXYMapActivityActive = false;
    public static boolean IsRequestCurrentLocationActive = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            myLocation = getLocation(locationManager);

            IsServiceActive = true;

        } catch (Exception ex) {
            LOG(ex);
        }

        // With START_NOT_STICKY, the system does not recreate the service after killing its
        // process until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            stopSelf();
            stopUsingGPS();
        } catch (Exception ex) {
            LOG(ex);
        } finally {
            IsServiceActive = false;
            super.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Calls getLocation instead of using the passed location, so the listener is
            // registered again and the value returned is the chosen provider's last known fix.
            myLocation = getLocation(locationManager);
            distance = myLocation.distanceTo(destinationLocation);

            sendBroadcast(1, myLocation.getLatitude(), myLocation.getLongitude());

            // E.g. with distanceNotify at 600, a fix 450 m from the destination gets both the
            // type-1 and type-2 broadcasts, while a fix 600 m away gets only type 1.
            if (distance < distanceNotify) {
                sendBroadcast(2, myLocation.getLatitude(), myLocation.getLongitude());
            }

        } catch (Exception ex) {
            LOG(ex);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Unregisters this listener from every provider it was registered with; nothing is done when
     * onStartCommand never set locationManager.
     */
    public void stopUsingGPS() {
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(ServiceLocation.this);
            }
        } catch (Exception ex) {
            LOG(ex);
        }
    }

    /**
     * Uses the network provider whenever it is enabled and falls back to GPS otherwise. With
     * neither enabled, it shows a toast and returns null without registering. Any exception is
     * logged, and the location read so far, possibly null, is returned.
     */
    public Location getLocation(LocationManager locationManager) {

        Location location = null;

        try {

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                LOG("No gps and No Network is enabled enable either one of them");
                Toast("Enable either Network or GPS");
            } else {

                if (locationManager != null) {
                    String provider = "";

                    if (isNetworkEnabled) {
                        provider = LocationManager.NETWORK_PROVIDER;
                    } else {
                        provider = LocationManager.GPS_PROVIDER;
                    }

                    // Registers for ongoing updates before reading the cached fix, so
                    // onLocationChanged fires once the provider reports.
                    locationManager.requestLocationUpdates(
                            provider,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            this);

                    location = locationManager.getLastKnownLocation(provider);

                    // The type-0 broadcast of the first position is sent only once per service
                    // instance; later calls from onLocationChanged skip it.
                    if (!isSendFirstLocation) {
                        sendBroadcast(0, location.getLatitude(), location.getLongitude());

                        isSendFirstLocation = true;
                    }
                }
            }

        } catch (Exception ex) {
            LOG(ex);
        }

        return location;
    }

    /**
     * Broadcast types are 0 for the first fix, 1 for each update and 2 for a fix within
     * distanceNotify. setPackage limits delivery to this app's own receivers.
     */
    private void sendBroadcast(int type, double lat, double lng) {
        try {
            Intent intent = new Intent(packageName);
            intent.setPackage(getPackageName());
            intent.putExtra("type", type);
            intent.putExtra("myLatitude", lat);
            intent.putExtra("myLongitude", lng);
            sendBroadcast(intent);
        } catch (Exception ex) {
            LOG(ex);
        }
    }

    /**
     * Logs the exception's message, or a fixed text when the exception or its message is null.
     */
    private void LOG(Exception error) {
        try {
            if (error == null) {
                LOG("Error Without Message");
            } else {
                String message = error.getMessage();
                if (message == null) LOG("Error Without Message");
                else
                    LOG(message);
            }
        } catch (Exception ex) {
            LOG("UNHANDLED ERROR HANDLE");
        }
    }

    private void LOG(String message) {
        Log.wtf(TAG, message);
    }

    private void Toast(String message) {
        // Messages longer than 10 characters use LENGTH_LONG, so the 28-character message in
        // getLocation is shown long.
        Toast.makeText(this, message, message.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
