/*
 * Handler that turns the numeric message codes sent by GpsLocationManager back into
 * LocationListener calls on the handler's own thread. Code 4 runs the optional onReady callback
 * once the subscription is in place. Any other code is logged and ignored.
 */
package com.brivono;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.symeria.DiagnosticLogger;

public class SubscriberHandler extends Handler {

    private LocationListener listener;
    private Runnable onReady;

    SubscriberHandler(LocationListener listener, Runnable onReady) {
        this.listener = listener;
        this.onReady = onReady;
    }

    @Override
    public void handleMessage(Message inMessage) {
        switch (inMessage.what) {
            // 0 => onLocationChanged
            case 0:
                // Every subscriber's message copy points to the same Location, so a new Location
                // is built here to keep each listener's changes from reaching the others.
                Location location = new Location((Location) inMessage.obj);
                listener.onLocationChanged(location);
                break;
            // 1 => onStatusChanged
            case 1:
                Bundle extras = (Bundle) inMessage.obj;
                String provider = extras.getString("provider");
                int status = extras.getInt("status");
                // Null when the original status callback had no extras, because the sender leaves
                // this key out.
                Bundle statusBundle = extras.getBundle("extras");
                listener.onStatusChanged(provider, status, statusBundle);
                break;
            // 2 => onProviderEnabled
            case 2:
                String providerEnabled = (String) inMessage.obj;
                listener.onProviderEnabled(providerEnabled);
                break;
            // 3 => onProviderDisabled
            case 3:
                String providerDisabled = (String) inMessage.obj;
                listener.onProviderDisabled(providerDisabled);
                break;
            // 4 => onReady
            case 4:
                // onReady is optional; a null value makes code 4 do nothing.
                if (onReady != null) {
                    onReady.run();
                }
                break;
            default:
                DiagnosticLogger.info("FloLocationSubscriber", "Subscriber received unrecognised message");
                break;
        }
    }

    LocationListener getListener() {
        return listener;
    }
}
