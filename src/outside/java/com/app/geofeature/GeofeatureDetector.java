/*
 * Matches location updates against named circular geofences loaded from an API cache, writing an
 * ENTRY event on a match and an EXIT event when the device moves beyond the circle's radius.
 * stop() loads the geofences, writes a count, then registers for location updates and logging
 * events; collect() removes both registrations. Each location either searches for the nearest
 * geofence while detecting entry or measures distance to the current one while detecting exit.
 * Entry pauses sensors, exit resumes them, and the collector's log part manager starts once both
 * an entry and a LOGGING_STARTED event have been seen.
 */
package com.app.geofeature;

import android.location.Location;

import com.veltevex.GeofenceCircle;
import com.veltevex.GeofenceRegistry;
import com.veltevex.NamedGeofence;
import com.sdk.LocationListener2;
import com.sdk.ResultListener;
import com.vallarex.ApiCache;
import com.vallarex.GeofeaturesCacheItem;
import com.drarorio.api.v3.definition.services.GeofeaturesResponse;
import com.bridaren.logging.SensorDataCollector;
import com.bridaren.logging.SensorProvider;
import com.quavonor.PointIndex;
import com.quavonor.SortedPointIndex;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;
import com.pellatec.GeoDistance;
import com.event.LoggingEvent;
import com.tortatec.GpsProvider;

import java.util.Map;

/**
 * Logs state transitions in or out of a Geofeature
 */
public class GeofeatureDetector extends SensorProvider implements LocationListener2, ResultListener {

    private static final String TAG = "GeofeatureDetector";

    /**
     * Set by onResult and cleared on each load; with entered it gates startTrackingIfReady.
     * Volatile so a write in one callback is seen by the other if they run on different threads.
     */
    private volatile boolean loggingStarted;
    private volatile boolean entered;
    /**
     * True after any entry since the last report; gates the one-time stats report in collect().
     */
    private boolean active;

    /**
     * Geofence name to circle; a match from geofenceMatcher is used only if its name is a key
     * here.
     */
    private Map<String,GeofenceCircle> geofeatureMap;
    private long geofenceExpiry;

    private String currentFeatureId;
    /**
     * Set on entry and kept after exit; onLocationChanged avoids checkExit while it is null.
     */
    private GeofenceCircle currentGeofeature;

    private PointIndex geofenceMatcher;

    private DetectionState state = DetectionState.DETECTING_ENTRY;

    /**
     * Requests a cache refresh at once, so settings must be usable as soon as the superclass
     * constructor returns.
     */
    public GeofeatureDetector(SensorDataCollector manager) {
        super(manager);
        refreshGeofeatures();
    }
    
    private GeofenceRegistry fetchGeofeatures() {
        ApiCache apiCache = new ApiCache(settings);
        // Builds the registry from the response already stored in the cache; refreshGeofeatures
        // only asks for a refresh and does not feed this call directly.
        GeofeaturesResponse geofeaturesResponse = (GeofeaturesResponse) apiCache.readStored(new GeofeaturesCacheItem(0L));
        
        return new GeofenceRegistry(geofeaturesResponse);
    }

    private void loadGeofeatures()  {
        final GeofenceRegistry registry = fetchGeofeatures();
        
        // Since we have reloaded, remove state of entry
        state = DetectionState.DETECTING_ENTRY;
        // Clearing loggingStarted means a LOGGING_STARTED seen before this load is forgotten, and
        // tracking waits for the next one.
        loggingStarted = false;
        entered = false;

        // Index and name map are rebuilt together from one registry; processLocation still allows
        // for a name with no map entry.
        geofenceMatcher = new SortedPointIndex(registry.getGeofences());

        geofeatureMap = registry.getGeofencesByName();
        geofenceExpiry = registry.getTimestamp();

    }
    
    private void refreshGeofeatures() {
        ApiCache apiCache = new ApiCache(settings);
        GeofeaturesResponse geofeaturesResponse = (GeofeaturesResponse) apiCache.readStored(new GeofeaturesCacheItem(0L));
        // When a stored response exists and its g() is true, its e() value becomes the update
        // time; with nothing cached the refresh item gets 0.
        long updateTime = geofeaturesResponse != null && geofeaturesResponse.g() ? geofeaturesResponse.e() : 0L;
        apiCache.refresh(new GeofeaturesCacheItem(updateTime));
    }

    @Override
    protected void stop() {

        DiagnosticLogger.debug(TAG, "Registering sensor listeners in object " + this);

        // Loading before registration means geofenceMatcher and geofeatureMap exist before the
        // first onLocationChanged.
        loadGeofeatures();

        // Value is the count and timestamp joined by a comma, e.g. 12 geofences give "12,"
        // followed by the timestamp.
        write(LogEvent.metadata(getElapsedMillis(), "GEOFEATURE_COUNT", geofeatureMap.size() + "," + geofenceExpiry));

        locationProvider.register(this);

        // Register listener to monitor logging events
        settings.getServices().getLoggingEvents().subscribe(this);

        refreshGeofeatures();
    }
    
    @Override
    public void onLocationChanged(Location location) {
        // A null current geofence forces an entry search even in DETECTING_EXIT, so checkExit
        // never reads null.
        if (state == DetectionState.DETECTING_ENTRY || currentGeofeature == null) {
            processLocation(location);
        } else {
            checkExit(location.getLatitude(), location.getLongitude());
        }
    }

    private void processLocation(Location location) {
        final NamedGeofence geofenceMatch = geofenceMatcher.findNearest(location.getLatitude(), location.getLongitude());

        // No nearby geofence leaves the state at DETECTING_ENTRY and the location is dropped.
        if (geofenceMatch != null) {
            // Geofeature has a name, check for whether we have a known geofeature for it
            GeofenceCircle feature = geofeatureMap.get(geofenceMatch.getName());

            if (feature != null) {
                currentGeofeature = feature;
                currentFeatureId = geofenceMatch.getName();

                // Remember we have entered a known Geofeature
                entered = true;
                active = true;

                // Initiate logging if the two states of 1. Logging has started... and... 2. User has entered the geofeature...
                startTrackingIfReady();

                onEntered(geofenceMatch, location);
                // Switching state last sends the next update to checkExit.
                state = DetectionState.DETECTING_EXIT;
            } else {
                DiagnosticLogger.info(TAG, "Ignoring entry: " + geofenceMatch.getName() + " at " + location.getLatitude() + ", " + location.getLongitude() + " - no corresponding exit");
            }
        }
    }
    
    /**
     * Triggers tracking once logging has started and a geofeature has been entered
     */
    private void startTrackingIfReady() {
        // Called from both processLocation and onResult, so whichever condition becomes true
        // second starts logging; neither flag is cleared on exit, so each later entry calls
        // start() again.
        if (loggingStarted && entered) {
            collector.getLogPartManager().start();
        }
    }

    @Override
    public void collect() {

        DiagnosticLogger.debug(TAG, "Unregistering sensor listeners");

        settings.getServices().getLoggingEvents().unsubscribe(this);

        locationProvider.unregister(this);

        // Reports stats at most once per collect(), and only if an entry happened since the last
        // report.
        if (active) {
            DiagnosticLogger.info(TAG, geofenceMatcher.getStats().getSummary());
            DiagnosticLogger.info(TAG, geofenceMatcher.getStats().getMatchReport());
            DiagnosticLogger.info(TAG, geofenceMatcher.getStats().getTimingReport());
            active = false;
        }

        refreshGeofeatures();
    }

    private void checkExit(double latitude, double longitude) {

        // Distance in meters from the fix to the circle centre, compared directly with the radius.
        double distance = GeoDistance.distanceMeters(latitude, longitude,
                currentGeofeature.getLatitude(), currentGeofeature.getLongitude());

        // Strictly greater: with radius 150, a distance of exactly 150 still counts as inside.
        if (distance > currentGeofeature.getRadius()) {
            DiagnosticLogger.info(TAG, "Exited: " + currentFeatureId + " at " + latitude + ", " + longitude);
            collector.resumeSensors();
            writeForced(LogEvent.geofeature(getElapsedMillis(), "EXIT", currentFeatureId), false);
            // currentGeofeature is kept, but the state change routes the next update back to
            // processLocation.
            state = DetectionState.DETECTING_ENTRY;
        }
    }

    private void onEntered(NamedGeofence geofenceMatch, Location location) {
        DiagnosticLogger.info(TAG, "Entered: " + featureLabel(geofenceMatch) + " at " + location.getLatitude() + ", " + location.getLongitude());
        collector.setSamplingInterval(20000,0);
        collector.pauseSensors();
        writeForced(LogEvent.geofeature(getElapsedMillis(), "ENTRY", featureLabel(geofenceMatch)), true);
        write(GpsProvider.toSample(getElapsedMillis(), location));
    }

    private String featureLabel(NamedGeofence geofenceMatch) {
        // E.g. name Depot and type yard give Depot/yard; ENTRY uses this label while EXIT uses the
        // name alone.
        return geofenceMatch.getName() + "/" + geofenceMatch.getType();
    }

    @Override
    public void onResult(LoggingEvent event) {
        if (event == LoggingEvent.LOGGING_STARTED) {
            loggingStarted = true;
            startTrackingIfReady();
        }
    }

    @Override
    public void onSpeedChanged(double speedMph) {

    }

    @Override
    public void onDistanceChanged(double distance) {

    }

    private enum DetectionState {
        /**
         * Sensors are running and we are trying to detect an entry event to a geofeature
         */
        DETECTING_ENTRY,

        /**
         * A matching entry event has been processed where a corresponding exit event is known, so
         * waiting for exit from the target geofeature.
         */
        DETECTING_EXIT

    }

}
