/*
 * Takes location fixes and keeps per-journey statistics. stop resets distance and speeds and
 * subscribes to the shared GpsLocationManager; collect clears the active flag and removes the
 * listener. AndroidUtils drops mock fixes first. Each accepted fix updates the speeds, tells the
 * data cache proxy about speed, distance and location, publishes a gps log event, adds the
 * straight-line distance from the previous fix, and asks the collector to check its minimum
 * requirements. When isNotRequired reports that logging has ended, the next fix makes the provider
 * unregister itself.
 */
package com.tortatec;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

import com.common.AndroidUtils;
import com.bridaren.logging.SensorDataCollector;
import com.bridaren.logging.SensorProvider;
import com.brivono.GpsLocationManager;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

/**
 * Location provider which responds to a GPS location; logs latitude, longitude, altitude,
 * accuracy, speed and bearing and tracks the journey distance.
 *
 */
public final class GpsProvider extends SensorProvider implements LocationListener {

    /**
     * stop sets it and collect clears it. Fixes that arrive while it is false are ignored, and the
     * subscribe callback uses it to undo a subscription made after collect.
     */
    private final AtomicBoolean active = new AtomicBoolean(false);

    /**
     * Previous accepted fix; it is null at the start of a journey, so the first fix adds no
     * distance.
     */
    private Location lastLocation;
    /**
     * Running journey distance in metres, summed from Location.distanceTo between consecutive
     * accepted fixes.
     */
    private float distanceMetres;
    private float speedMph = 0.0f;
    /**
     * Highest speed this journey, kept in metres per second because it is taken before the mph
     * conversion.
     */
    private float maxSpeed = 0.0f;

    private final GpsLocationManager locationManager;

    public GpsProvider(SensorDataCollector collector) {
        super(collector);
        locationManager = GpsLocationManager.getInstance();
    }

    /**
     * Keeps both the provider's elapsed time and the fix's own time, plus the hasSpeed and
     * hasBearing flags, so a reader can tell a real zero from a missing value.
     */
    public static LogEvent toSample(final long time, final Location l) {
        return LogEvent.gps(time, l.getTime(),
                l.getLatitude(), l.getLongitude(),
                l.getAltitude(), l.getAccuracy(),
                l.getSpeed(), l.getBearing(),
                l.hasSpeed(), l.hasBearing());
    }

    @Override
    public void collect() {
        DiagnosticLogger.debug("GpsProvider","Remove location updates");
        active.set(false);
        locationManager.removeListener(this);
    }

    @Override
    public void stop() {
        active.set(true);
        lastLocation = null;

        distanceMetres = 0;
        speedMph = 0;
        maxSpeed = 0.0f;
        // When the manager runs this Runnable, it removes the listener again if collect has
        // already cleared active.
        locationManager.subscribe(this, settings, new Runnable() {
            @Override
            public void run() {
                // Remove the listener again if the provider is no longer active.
                if (!active.get()) {
                    locationManager.removeListener(GpsProvider.this);
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Mock fixes are filtered against the app settings before any statistic changes.
        if (AndroidUtils.discardMockLocation(location, settings.getSettings(), settings)) {
            return;
        }
        onLocation(getElapsedMillis(), location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        DiagnosticLogger.info("GpsProvider","GPS (" + provider + ") Disabled");
    }

    @Override
    public void onProviderEnabled(String provider) {
        DiagnosticLogger.info("GpsProvider","GPS (" + provider + ") Enabled");
    }

    @Override
    public void onStatusChanged(String s, int providerStatus, Bundle extras) {
        // Any other status value is not logged.
        switch (providerStatus) {
            case LocationProvider.OUT_OF_SERVICE:
                DiagnosticLogger.info("GpsProvider","Status Changed: Out of Service");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                DiagnosticLogger.info("GpsProvider","Status Changed: Temporarily Unavailable");
                break;
            case LocationProvider.AVAILABLE:
                DiagnosticLogger.info("GpsProvider","Status Changed: Available");
                break;
        }
    }

    public void onLocation(final long time, final Location location) {
        if (isNotRequired()) {
            DiagnosticLogger.verbose("GpsProvider",
                    "AC-108 GPS Provider unregistering self due to logging termination");
            collect();
            return;
        }

        if (active.get()) {
            DiagnosticLogger.debug("GpsProvider","Location Changed for " + location.getProvider());

            // A fix without speed counts as 0, which lowers speedMph but never maxSpeed.
            float speed = location.hasSpeed() ? location.getSpeed() : 0;
            maxSpeed = Math.max(maxSpeed, speed);
            // metres per second to miles per hour
            speedMph = speed * 2.2369363f;

            // The proxy gets the new speed before the sample is published; distance and location
            // follow after the requirement check.
            dataCache.getProxy().onSpeedChanged(speedMph);

            onResult(toSample(time, location));

            if (lastLocation != null) {
                // Example: fixes 120 m and then 80 m apart give distanceMetres 200, about 0.124
                // miles.
                distanceMetres += location.distanceTo(lastLocation);
            }

            if (DiagnosticLogger.isLoggable(8))
                DiagnosticLogger.debug("GpsProvider","Journey metres: " + distanceMetres + " miles: " + distanceMiles());

            // Runs on every accepted fix with the total miles so far and the current mph.
            collector.checkMinRequirements(distanceMiles(), speedMph);
            dataCache.getProxy().onDistanceChanged(distanceMiles());
            dataCache.getProxy().onLocationChanged(location);
            // Saved last, so the next fix measures its distance from this one.
            lastLocation = location;
        }
    }



    /**
     * Example: 1609.344 metres times 0.000621371192 gives about 1.0 mile.
     */
    public double distanceMiles() {
        // metres to miles
        return distanceMetres * 0.000621371192;
    }

    public double getDistanceMetres() {
        return distanceMetres;
    }

    /**
     * Returned in metres per second; only getSpeedMph is converted to mph.
     */
    public double getMaxSpeed() {
        return maxSpeed;
    }

    public double getSpeedMph() {
        return speedMph;
    }

}
