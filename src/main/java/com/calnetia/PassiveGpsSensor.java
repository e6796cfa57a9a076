/*
 * Registers two system location listeners, one on the passive provider and one on the network
 * provider, and forwards their fixes to the hub. Registration and removal are both posted to the
 * main looper, so a stop issued after a start runs after it. Once any passive listener exists, the
 * static passiveActive flag makes network listeners drop their fixes. From then on only the
 * passive listener forwards, through onActiveLocation. Both listeners discard fixes from mock
 * providers.
 */
package com.calnetia;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.core.BaseTrackingService;
import com.velrovik.Logger;
import com.zalneren.UploadSession;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("MissingPermission")
/**
 * Listens for all system location updates (passive and network providers)
 */

public final class PassiveGpsSensor extends SensorBase {
    /**
     * Minimum time between updates is 1000 ms for passive and 60000 ms for network; both
     * registrations use a minimum distance of 0.
     */
    private static final long PASSIVE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);
    private static final long NETWORK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Static, so every instance shares it. It is set in the passive listener's constructor, and
     * nothing in this class clears it.
     */
    private static boolean passiveActive = false;

    private PassiveLocationListener passiveListener;
    private PassiveLocationListener networkListener;

    /**
     * One flag serves both listeners, so the mock-provider warning is logged once per sensor
     * instance.
     */
    private boolean mockWarned = false;

    @Override
    protected void onStart(final BaseTrackingService service, final UploadSession callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
                try {
                    // Each provider has its own catch for any Exception. A failure on one provider
                    // is logged and the other provider is still tried. A security exception from the
                    // network provider, tried last, reaches the outer handler.
                    try {
                        // Request passive provider
                        passiveListener = new PassiveLocationListener(LocationManager.PASSIVE_PROVIDER);
                        locationManager.requestLocationUpdates(
                                LocationManager.PASSIVE_PROVIDER,
                                PASSIVE_INTERVAL_MS,
                                0,
                                passiveListener
                        );
                    } catch (Exception e) {
                        Logger.errorWithThrowable("DSDPassiveGps", "Could not register for passive updates", e);
                    }

                    try {
                        // Also request network provider
                        networkListener = new PassiveLocationListener(LocationManager.NETWORK_PROVIDER);
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                NETWORK_INTERVAL_MS,
                                0,
                                networkListener
                        );
                    } catch (Exception e) {
                        if (e instanceof SecurityException) throw (SecurityException) e;
                        Logger.errorWithThrowable("DSDPassiveGps", "Could not register for network updates", e);
                    }
                    Logger.verbose("DSDPassiveGps", "Location updates requested");

                } catch (SecurityException e) {
                    Logger.error("DSDPassiveGps", "Permission denied when requesting location updates");
                    // Resetting started lets a later start(false, ...) run onStart again; it does
                    // nothing if the sensor was already stopped.
                    started.compareAndSet(true, false);
                }
            }
        });
    }

    @Override
    protected void onStop(final BaseTrackingService service) {
        if (service == null) {
            return;
        }

        // Posting to the same main looper as onStart keeps the order, so a stop issued right after
        // a start removes registrations that already exist.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocationManager lm = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
                if (lm != null && passiveListener != null) {
                    lm.removeUpdates(passiveListener);
                    passiveListener = null;
                }

                if (lm != null && networkListener != null) {
                    lm.removeUpdates(networkListener);
                    // Nulling each field makes a repeated stop skip the removal.
                    networkListener = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {}

	/**
     * Forwards location updates from one provider to the hub
     */

    private class PassiveLocationListener implements LocationListener {

        private boolean passive = false;
        /**
         * Per-listener flag, so the deferral message is logged once per listener.
         */
        private boolean warned = false;

        PassiveLocationListener(String type) {
            if (type.equals(LocationManager.PASSIVE_PROVIDER)) {
                passive = true; // only this listener receives passive updates
                passiveActive = true; // other listeners now defer to the passive one
            }
        }


        @Override
        public void onLocationChanged(Location location) {

            // For example, once the passive listener has been constructed, a fix reaching the
            // network listener has passive false and passiveActive true, so it is dropped before
            // the hub sees it.
            if (!passive && passiveActive) {
                if (!warned) {
                    Logger.info("DSDPassiveGps", "Ignoring non-passive receiver - passive listener will catch this");
                    warned = true;
                }
                return;
            }

            if (location.isFromMockProvider()) {
                if (!mockWarned) {
                    Logger.info("DSDPassiveGps", "Caution: receiving updates from mock provider! Ignoring...");
                    mockWarned = true;
                }
                return;
            }

            try {
                // Passive fixes go to onActiveLocation. There the hub sends them to the data sink
                // as GPS and dispatches them under both ACTIVE_GPS and PASSIVE_GPS. Network fixes
                // go to onPassiveLocation.
                if (passive) {
                    hub.onActiveLocation(location);
                } else {
                    hub.onPassiveLocation(location);
                }
            } catch (NullPointerException e) {
                // The hub is cleared on shutdown; updates arriving meanwhile are ignored
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.verbose("DSDPassiveGps", "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.verbose("DSDPassiveGps", "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider,
                                    int stat,
                                    Bundle extras) {
            Logger.verbose("DSDPassiveGps","onStatusChanged: " + provider + " stat: " + stat + " extras len: " + (extras != null ? String.valueOf(extras.size()) : "null"));
        }

    }
}
