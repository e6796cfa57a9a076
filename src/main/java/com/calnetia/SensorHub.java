package com.calnetia;

import android.location.Location;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.core.BaseTrackingService;
import com.velrovik.DetectorFactory;
import com.velrovik.DsdEvent;
import com.velrovik.DsdManager;
import com.velrovik.Logger;
import com.alvivel.ActivityClassifier;
import com.vellenia.LocationWatcher;
import com.zalneren.UploadSession;

/**
 * A collection of sensors and an interface for subscribing
 * to sensor messages
 */

public class SensorHub {
    // When set, every sensor except the passive GPS one is started
    public static boolean testMode = false;
    
    /**
     * One detector per SensorType, created up front. Both maps become null after deactivate.
     */
    private Map<SensorType, SensorBase> sensors = new HashMap<>();
    private Map<SensorType, Set<SensorBase>> subscribers = new HashMap<>();
    private DsdManager dataSink;

    /**
     * Only the geofence-escaped event maps to a sensor. Any other event returns null and is
     * ignored.
     */
    private SensorType toSensorType(DsdEvent event) {
        switch (event) {
            case EVENT_GEOFENCE_ESCAPED:
                return SensorType.GEOFENCE;
        }
        return null;
    }

    public SensorHub(DetectorFactory factory) {
        for (SensorType type : SensorType.values()) {
            sensors.put(type, factory.createDetector(type));
        }
    }

    /**
     * Reinitialize the sensor system entirely
     * @param context service context
     * @param factory your detector factory implementation
     * @return a new SensorHub ready to start listening
     */
    public SensorHub restart(BaseTrackingService context, DetectorFactory factory) {
        // The old sensors are shut down before the new hub is built, so their listeners are
        // released first. The caller must use the returned hub, since this one is unusable
        // afterwards.
        this.deactivate(context);
        return new SensorHub(factory);
    }

    /**
     * Disables and destroys all sensors that are contained within.
     * Additionally, unregisters data sink and sensor subscribers
     * This will break the sensor manager - only use if you plan
     * to recreate the object.
     * @param context service context
     */
    public void deactivate(BaseTrackingService context) {
        Logger.error("DSDSensorManager", "Destroying from " + Thread.currentThread().getName());

        // Destroy every currently active sensor and kill it
        if (sensors != null) {
            for (SensorBase sensor : sensors.values()) {
                sensor.shutdown(context);
            }
            // From here on, any call that reads sensors, subscribers or dataSink on this hub
            // throws. Sensors that receive late callbacks catch that and drop them.
            sensors.clear();
            sensors = null;
        }

        if (subscribers != null) {
            subscribers.clear();
            subscribers = null;
        }

        this.dataSink = null;
    }

    /**
     * Stops all contained sensors without destroying them.
     * @param context service context
     */
    public void activate(BaseTrackingService context) {
        // Only sensors that are currently started are stopped, because the stop is not forced.
        if (sensors != null) {
            for (SensorBase sensor : sensors.values()) {
                sensor.stop(false, context);
            }
        }
    }

    /**
     * Checks and starts all sensors, subscribes to their events, sets watcher and data sink
     * @param watcher the entity receiving sensor updates
     * @param dataSink the module to send compressed data to
     * @param context service context
     * @param callback the provider session
     */
    public void update(LocationWatcher watcher, DsdManager dataSink, BaseTrackingService context, UploadSession callback) {
        // Does nothing once deactivated. Otherwise subscriptions are rebuilt from scratch for each
        // watcher, so sensors no longer wanted stop receiving data.
        if (sensors != null) {
            // Set new data sink
            this.dataSink = dataSink;

            // Clear subscribers
            subscribers.clear();

            // Register all subscriptions for these sensors
            for (Map.Entry sensor : sensors.entrySet()) {
                SensorType type = (SensorType) sensor.getKey();
                // Only sensors the watcher wants register their subscriptions.
                if (watcher != null && watcher.wantsSensor(type, context)) {
                    registerSensor((SensorBase) sensor.getValue());
                }
            }

            // Update state of all sensors for this watcher
            // We start (and unpause) first to try and minimize missed events
            for (Map.Entry sensor : sensors.entrySet()) {
                SensorType type = (SensorType) sensor.getKey();
                // A sensor also starts when a wanted sensor subscribes to its type, so a wanted
                // LocationSensor keeps PASSIVE_GPS running. In test mode every type except
                // PASSIVE_GPS starts.
                if ((watcher != null && (watcher.wantsSensor(type, context) || subscribers.containsKey(type))) ||
                        (testMode && sensor.getKey() != SensorType.PASSIVE_GPS)) {
                    // Non-forced start and stop return true only on a real state change, so each
                    // type is logged once per transition.
                    if (((SensorBase) sensor.getValue()).start(false, this, context, callback)) {
                        Logger.debug("DSDSensorManager", "Starting " + type.toString());
                    }
                } else {
                    if (((SensorBase) sensor.getValue()).stop(false, context)) {
                        Logger.debug("DSDSensorManager", "Stopping " + type.toString());
                    }
                }
            }
        }
    }

    /**
     * Called when a DsdEvent goes inactive
     * @param event the event going inactive
     */
    public void onEventInactive(DsdEvent event) {
        SensorType type = toSensorType(event);
        if (type != null && sensors.containsKey(type)) {
            sensors.get(type).onInactive();
        }
    }

    /**
     * Dispatch a passive location
     * @param l the location
     */
    void onPassiveLocation(Location l) {
        // Passive fixes are sent to the sink as network fixes. The calls from sensors throw
        // NullPointerException after deactivate.
        dataSink.onNetworkGps(l);
        dispatch(SensorType.PASSIVE_GPS, l);
    }

    /**
     * Call when significant motion event fires
     */
    void onSignificantMotion() {
        dataSink.onSignificantMotion();
        dispatch(SensorType.SIGNIFICANT_MOTION, null);
    }

    /**
     * Called when a DsdEvent goes active
     * @param event the event going active
     */
    public void onEventActive(DsdEvent event) {
        SensorType type = toSensorType(event);
        if (type != null && sensors.containsKey(type)) {
            sensors.get(type).onActive();
        }
    }

    // Register the sensor in all of the spots it wants for callbacks
    private void registerSensor(SensorBase sensor) {
        if (sensor.getEvents() != null && sensor.getEvents().size() > 0) {
            for (SensorType type : sensor.getEvents()) {
                Set<SensorBase> subscribers = this.subscribers.get(type);
                if (subscribers == null) {
                    subscribers = new HashSet<>();
                    this.subscribers.put(type, subscribers);
                }
                subscribers.add(sensor);
            }
        }
    }

    // Dispatch an event and a packet to subscribers
    private void dispatch(SensorType event, Object data) {
        Set<SensorBase> subscribers = this.subscribers.get(event);
        if (subscribers != null) {
            for (SensorBase sensor : subscribers) {
                sensor.onData(event, data);
            }
        }
    }

    /**
     * Send cell tower event to the data sink
     * @param change the actual delta of this cell tower
     */
    void onCellTowerChanged(boolean change) {
        dataSink.onCellChanged(change);
        dispatch(SensorType.CELL_TOWER, change);
    }

    /**
     * Sends an active location to the data sink
     * The location is dispatched as a passive one too
     * @param l the location
     */
    void onActiveLocation(Location l) {
        // Active fixes are dispatched to both ACTIVE_GPS and PASSIVE_GPS subscribers, so
        // passive-only subscribers see them too.
        dataSink.onGpsChanged(l);
        dispatch(SensorType.ACTIVE_GPS, l);
        dispatch(SensorType.PASSIVE_GPS, l);
    }

    /**
     * Sends a geofence escape event to the data sink
     * @param distance the distance the phone was from the center
     */
    void onGeofenceDistance(double distance) {
        dataSink.onGeofenceEscaped(distance);
        dispatch(SensorType.GEOFENCE, distance);
    }

    /**
     * Sends bluetooth state update to the data sink
     */
    void onConnectivityChanged() {
        dataSink.onBluetoothConnected();
        dispatch(SensorType.CONNECTIVITY, null);
    }

    /**
     * Sends a parsed activity recognition result to the data sink
     * @param result the ActivityClassifier object containing translated values
     */
    void onGmsResult(ActivityClassifier result) {
        dataSink.onGmsConfidenceChanged(result);
        dispatch(SensorType.GMS, result);
    }
}
