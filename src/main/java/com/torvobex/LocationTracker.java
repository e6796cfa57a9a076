/*
 * Takes one position and registers a Geofence around it with the GeofenceGovernor, then stops
 * listening. requestUpdates uses a cached GPS or network fix under an hour old; otherwise it
 * subscribes to both providers and arms a ten-minute timeout that cancels them if no fix arrives.
 * The first fix, cached or live, sets registered and adds the fence, and later fixes are ignored.
 * stop removes that fence and any updates; the radius widens from 200 to 350 metres once the
 * governor reports too many failures.
 */
package com.torvobex;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.AndroidUtils;
import com.symeria.DiagnosticLogger;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationTracker implements LocationListener {

    private final Context context;

    private GeofenceListener fenceListener;
    private GeofenceGovernor governor;

    private final double normalRadius = 200D;
    private final double largeRadius = 350D;
    /**
     * Set in requestUpdates before any fence is built, so the fence uses the radius in force when
     * requestUpdates ran.
     */
    private double radius = normalRadius;

    /**
     * Cleared by stop so that a posted request does not subscribe after stopping.
     */
    private AtomicBoolean active = new AtomicBoolean(true);
    /**
     * Set by the first fix and not reset in this class, so each tracker registers at most one
     * fence.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);

    private LocationManager locationManager;

    /**
     * GPS updates arrive through this separate listener while network updates come to the tracker
     * itself, so stopUpdates removes both.
     */
    private ForwardingListener listener = null;
    private Handler timeoutHandler = null;

    public LocationTracker(GeofenceGovernor governor, Context context, GeofenceListener listener) {
        this.governor = governor;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.context = context;
        this.fenceListener = listener;
    }

    /**
     * Handles cached and live fixes alike; the early return drops every fix after the first.
     */
    private void handleLocation(Location location){

        if(registered.get()){
            return;
        }else{
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy H:m:s.S", Locale.UK);
            DiagnosticLogger.verbose(getLogTag(), "Registering with position age: " + location.getTime() + " or: " +
                    df.format(location.getTime()));
            registered.set(true);
            // The key must match the one stop removes, so both build it from getLogTag() plus
            // fenceListener.toString().
            governor.addFence(getLogTag() + fenceListener.toString(), Geofence.createWithoutExpiry(location.getLatitude(), location.getLongitude(),
                    radius, fenceListener));

            // Stop location updates
            stopUpdates();
        }
    }

    /**
     * Message 0 is the one stopUpdates removes, so a fix arriving first cancels the timeout.
     */
    private void startTimeout(){
        timeoutHandler = new Handler(new Handler.Callback(){
            @Override
            public boolean handleMessage(Message msg) {
                stopUpdates();
                return false;
            }
        });

        timeoutHandler.sendEmptyMessageDelayed(0, TimeUnit.MINUTES.toMillis(10));
    }

    /**
     * Runs through runOnMainThreadLegacy; clears the pending timeout, then removes both
     * subscriptions, logging rather than throwing if removal fails.
     */
    private void stopUpdates(){
        AndroidUtils.runOnMainThreadLegacy(context, new Runnable(){
            @Override
            public void run() {
                if(timeoutHandler != null){
                    timeoutHandler.removeMessages(0);
                }

                if (locationManager != null) {
                    DiagnosticLogger.info(getLogTag(), "Removing location updates");
                    try {
                        if(listener != null){
                            locationManager.removeUpdates(listener);
                        }
                        locationManager.removeUpdates(LocationTracker.this);
                    } catch (Exception e) {
                        DiagnosticLogger.error(getLogTag(), "Could not remove location updates", e);
                    }
                } else {
                    DiagnosticLogger.error(getLogTag(), "Cannot remove location updates for " + getLogTag() + " - manager is null!");
                }
            }
        });
    }

    /**
     * Logs and swallows any SecurityException that escapes requestUpdates.
     */
    public void start() {
        try {
            requestUpdates();
        } catch (SecurityException e) {
            DiagnosticLogger.info(getLogTag(), "Could not start " + getLogTag() + " (missing permissions)");
        }
    }

    public void requestUpdates() throws SecurityException {
        // Change our permitted radius depending on the failure count
        radius = governor.hasTooManyFailures() ? largeRadius : normalRadius;

        Location best = null;
        // See if we have a recent location or not
        try {
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // GPS wins only when both fixes exist and GPS is newer; otherwise the network fix if
            // present, else GPS, which may also be null.
            if (gps != null && network != null && gps.getTime() > network.getTime()) {
                best = gps;
            } else if (network != null) {
                best = network;
            } else {
                best = gps;
            }
        } catch (Exception e) {
            DiagnosticLogger.error(getLogTag(), "Failed to retrieve last location", e);
        }

        // A cached fix is used only if its timestamp is no more than an hour old.
        long oneHourAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);

        // Example: a fix 30 minutes old registers the fence at once; one 61 minutes old, or no
        // fix, starts live updates.
        if(best != null && best.getTime() >= oneHourAgo){
            // Emulate the location arriving
            handleLocation(best);
        }else{
            DiagnosticLogger.verbose(getLogTag(), "Requesting location, n: " + (best != null? best.getTime() : "null lastPosition") + " is too old");

            AndroidUtils.runOnMainThreadLegacy(context, new Runnable(){
                @Override
                public void run() {
                    // Checked when the runnable runs, so a stop between posting and running skips
                    // the subscription.
                    if (active.get()) {
                        boolean gpsStarted = true;
                        listener = new ForwardingListener();
                        try {
                            // Zero minimum time and distance ask for every fix; the first one ends
                            // both subscriptions through handleLocation.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
                        } catch (IllegalArgumentException | SecurityException e) {
                            DiagnosticLogger.error(getLogTag(), "Failed requesting GPS location updates", e);
                            gpsStarted = false;
                        }
                        try {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, LocationTracker.this);
                        } catch (IllegalArgumentException | SecurityException e) {
                            DiagnosticLogger.error(getLogTag(), "Failed requesting network location updates", e);
                            if(!gpsStarted){
                                // We couldn't start ANY location providers so quit early!
                                return;
                            }
                        }

                        // Armed only when at least one provider subscribed.
                        startTimeout();
                    }
                }
            });
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        handleLocation(location);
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

    /**
     * active is cleared first so a posted request runnable skips its subscription, then the fence
     * and updates are removed; removing a key that was never added does nothing.
     */
    public void stop() {
        active.set(false);
        governor.removeFence(getLogTag() + fenceListener.toString());
        stopUpdates();
    }

    private String getLogTag(){
        return "GeofencedPosition";
    }

    /**
     * A separate listener for GPS that forwards each fix to the tracker, so the two provider
     * subscriptions are distinct listeners.
     */
    private class ForwardingListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            LocationTracker.this.onLocationChanged(location);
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
}
