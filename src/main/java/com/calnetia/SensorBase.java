package com.calnetia;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.core.BaseTrackingService;
import com.zalneren.UploadSession;

/**
 * The base class for sensors that gather location
 */

public abstract class SensorBase {
    /**
     * Whether the sensor has been started or not
     */
    protected AtomicBoolean started = new AtomicBoolean(false);

    /**
     * The hub we are sending data to
     */
    protected SensorHub hub;

    /**
     * Attempt to start this sensor object
     * @param ignoreState whether to ignore the current state and force a restart
     * @param hub the hub to send data to
     * @param context service context
     * @param callback session callback for any sensors that need it
     * @return true if we were able to start, false otherwise
     */
    boolean start(boolean ignoreState, SensorHub hub, BaseTrackingService context, UploadSession callback) {
        // With ignoreState, onStart runs even when the sensor is already started. It can then run
        // twice without an onStop in between, and the flag stays true.
        boolean success = started.compareAndSet(false, true) || ignoreState;
        // The hub is replaced even when the start is refused, so callbacks always go to the hub
        // passed most recently.
        this.hub = hub;
        if (success) {
            // Only call onStart if we're actually starting
            this.onStart(context, callback);
        }
        return success;
    }

    /**
     * Attempt to stop this sensor object
     * @param force whether to ignore the current state and force a stop
     * @param context service context
     * @return true if we were able to stop, false otherwise
     */
    boolean stop(boolean force, BaseTrackingService context) {
        // A forced stop calls onStop even if the sensor was never started, so every onStop must
        // cope with fields that were never set.
        boolean success = started.compareAndSet(true, false) || force;
        if (success) {
            onStop(context);
        }
        return success;
    }

    /**
     * Shut down this sensor object and prepare it to be destroyed/released
     * @param context service context
     */
    void shutdown(BaseTrackingService context) {
        // Stop first, so listeners are removed before the hub is cleared and onDestroy releases
        // resources. Late callbacks then see a null hub.
        stop(true, context);
        hub = null;
        onDestroy();
    }

    /**
     * Called when data is available to sensors from other sensors
     * Data is sent to the sensors subscribed to its type.
     * @param type the sensor data from which this came
     * @param data the data itself
     */
    void onData(SensorType type, Object data) {
        // Default is a no-op, most implementing sensors don't need it
    }

    /***
     * Called when the event is declared to be in progress/start.
     */
    void onActive() {
        // Override if you want this behavior
    }

    /***
     * Called when the event is declared to no longer be in progress.
     */
    void onInactive() {
        // Override if you want this behavior
    }

    /***
     * Performs any actions needed when the sensor starts.
     * @param service a context
     * @param callback the callback for this session
     */
    protected abstract void onStart(BaseTrackingService service, UploadSession callback);

    /***
     * Performs any actions needed when the sensor stops.
     * @param service a context
     */
    protected abstract void onStop(BaseTrackingService service);

    /***
     * Override if you want to subscribe to events
     * Only works for standard sensor types.
     * @return The corresponding events for this sensor.
     */
    List<SensorType> getEvents() {
        // null means no subscriptions. The hub checks for null and for an empty list before
        // registering.
        return null;
    }

    /**
     * Called when the sensor object is to be destroyed, only after onStop is called
     */
    protected abstract void onDestroy();
}
