package com.belvara.xoom.core.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.belvara.xoom.CameraConfig;

import java.util.List;
import java.util.Locale;

/**
 * Keeps CameraConfig.LocationTag and LocationAddress current while the camera is open (needs the
 * location permission: the constructor throws without it).
 */
public class __need_permission_LocationHelper implements LocationListener {

    private final LocationManager locationManager;
    private final Context context;

    @SuppressLint("MissingPermission")
    public __need_permission_LocationHelper(Context context) throws Exception {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) onLocationChanged(last);
            locationManager.requestLocationUpdates(provider, CameraConfig.LOCATION_REFRESH_TIME * 1000,
                    CameraConfig.LOCATION_REFRESH_DISTANCE, this, Looper.getMainLooper());
        }
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        CameraConfig.LocationTag = location;
        // the geocoder may ask the network, so the address is looked up on a background thread
        new Thread(() -> {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null)
                    CameraConfig.LocationAddress = addresses.get(0).getAddressLine(0);
            } catch (Exception ignored) {
            }
        }).start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
