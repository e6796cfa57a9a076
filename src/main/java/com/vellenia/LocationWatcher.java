/*
 * Abstract base for the watchers that a scheduler drives through the stages of a journey. start
 * stores the scheduler, tracking service, upload session and start time, and creates the location
 * tracker that processLocation needs, so start must run before any location is processed.
 * processLocation drops mock fixes, stamps the fix with a monotonic time, updates the tracker,
 * logs the derived figures and passes them to the onLocationUpdate hook. Subclasses override
 * wantsSensor, onLocationUpdate and onEvent. The defaults want no sensor and return null.
 */
package com.vellenia;

import android.location.Location;

import com.common.AndroidUtils;
import com.core.BaseTrackingService;
import com.velrovik.DsdEvent;
import com.velrovik.DsdManager;
import com.velrovik.Logger;
import com.velrovik.LocationTracker;
import com.calnetia.SensorType;
import com.event.LoggingEvent;
import com.zalneren.UploadSession;
import com.zenbevex.Clocks;

import java.util.Locale;

public abstract class LocationWatcher {
    protected DsdManager scheduler;
    private LocationTracker locationStats;
    protected BaseTrackingService core;
    protected UploadSession journeyControl;
    protected String logTag = "DSDBaseWatcher";
    protected long startTime;

    public boolean wantsSensor(SensorType sensor, BaseTrackingService context) {
        return false;
    }

    public void start(DsdManager scheduler, BaseTrackingService context, UploadSession journeyControl, long startTime) {
        this.scheduler = scheduler;
        this.core = context;
        this.journeyControl = journeyControl;
        this.startTime = startTime;
        // Replaces any tracker from an earlier start, so figures from a previous run are not
        // carried into this one.
        locationStats = new LocationTracker();
    }

    LoggingEvent processLocation(Location location) {
        // A discarded mock fix returns null before the tracker is touched, so it never reaches
        // onLocationUpdate.
        if (AndroidUtils.discardMockLocation(location, this.core.getSettings(), this.core)) {
            return null;
        }
        // The monotonic time, not the fix's own time, drives both the tracker and the timestamp
        // that subclasses receive.
        long ts = Clocks.monotonicMillis();
        locationStats.update(ts, location);
        double distanceMiles = locationStats.getDistanceMiles();
        int distanceMetres = locationStats.getDistanceMeters();
        double speedMph = locationStats.getSpeedMph();

        Logger.info(logTag, String.format(Locale.getDefault(), "Loc (%dms): %.7f, %.7f - %dm (%.4fmi) @ %.2fm/s (%.2fmph)",
                locationStats.getTimeDelta(),
                location.getLatitude(),
                location.getLongitude(),
                distanceMetres,
                distanceMiles,
                location.getSpeed(),
                speedMph
        ));

        return onLocationUpdate(ts, location, distanceMiles, distanceMetres, speedMph);
    }

    protected LoggingEvent onLocationUpdate(long timestamp, Location location, double distanceMiles, int distanceMetres, double speedMph) {
        return null;
    }

    public LoggingEvent onEvent(DsdEvent event, Object payload) {
        return null;
    }
}
