/*
 * Gives the rest of the app one entry point into the DSD. Each method turns a call into a
 * DsdEvent, with any data, and hands it to an EventSender whose consumer is a DsdImpl. The
 * singleton from getInstance is built on a new DsdHandler. destroy posts DSD_DESTROY and drops the
 * instance, so the next getInstance builds a fresh handler and consumer. Methods return once the
 * event is sent; with DsdHandler, handling happens later on its own thread.
 */
package com.velrovik;

import android.location.Location;

import com.alvivel.ActivityClassifier;
import com.core.BaseTrackingService;
import com.event.LoggingEvent;
import com.zalneren.UploadSession;

public class DsdManager {

    private final EventSender dispatcher;
    private static DsdManager instance;

    private DsdManager() {
        this(new DsdHandler(), new DetectorFactory());
    }

    public void postTimeout(long delayMillis) {
        // Sent through sendDelayed so the timeout fires after delayMillis. DsdHandler keeps at
        // most one timeout pending and ignores this call while another is waiting.
        dispatcher.sendDelayed(DsdEvent.EVENT_TIMEOUT, null, delayMillis);
    }

    public void setJourneyKeepalive(boolean keepalive) {
        dispatcher.sendWithData(DsdEvent.EVENT_JOURNEY_KEEPALIVE_CHANGED, keepalive);
    }

    void clearTimeouts() {
        // DsdHandler acts on this at once, removing pending timeouts instead of queueing the
        // event.
        dispatcher.send(DsdEvent.EVENT_CLEAR_TIMEOUTS);
    }

    public void onSignificantMotion() {
        dispatcher.send(DsdEvent.EVENT_SIGNIFICANT_MOTION);
    }

    void updateSensors() {
        dispatcher.send(DsdEvent.DSD_UPDATE_SENSORS);
    }

    /**
     * The sender is wired to the DsdImpl before initialize receives this manager, and the
     * dispatcher kept is whatever withConsumer returns.
     */
    public DsdManager(EventSender dispatcher, DetectorFactory factory) {
        DsdImpl dsd = new DsdImpl();
        this.dispatcher = dispatcher.withConsumer(dsd);
        dsd.initialize(this, factory);
    }

    /**
     * Sends a destroy event to the current instance, if any, and drops it.
     */
    synchronized public static void destroy() {
        if (instance != null) {
            instance.dispatcher.send(DsdEvent.DSD_DESTROY);
            instance = null;
        }
    }

    /**
     * @return singleton instance
     */
    synchronized public static DsdManager getInstance() {
        if (instance == null) {
            instance = new DsdManager();
        }

        return instance;
    }

    /**
     * Unlike destroy, this keeps the instance, so later calls still reach the same sender and
     * consumer.
     */
    synchronized public static void stop() {
        if (instance != null) {
            instance.dispatcher.send(DsdEvent.DSD_STOP);
        }
    }

    public void start(BaseTrackingService core, UploadSession session) {
        dispatcher.sendWithData(DsdEvent.DSD_START, new StartRequest(core, session));
    }

    public void onNetworkGps(Location loc) {
        dispatcher.sendWithData(DsdEvent.EVENT_NETWORK_GPS, loc);
    }

    public void onPrefChanged() {
        dispatcher.send(DsdEvent.DSD_PREF_CHANGED);
    }

    public void onBluetoothConnected() {
        dispatcher.send(DsdEvent.EVENT_BT_DEVICE_CONNECTED);
    }

    public void setState(LoggingEvent state, String caller) {
        dispatcher.sendWithData(DsdEvent.DSD_SET_STATE, new StateRequest(state, caller));
    }

    public void onCellChanged(boolean raiseEvent) {
        dispatcher.sendWithData(DsdEvent.EVENT_CELL_CHANGED, raiseEvent);
    }

    public void onGmsConfidenceChanged(ActivityClassifier report) {
        dispatcher.sendWithData(DsdEvent.EVENT_GMS_CONFIDENCE_CHANGED, report);
    }

    public void onGpsChanged(Location loc) {
        dispatcher.sendWithData(DsdEvent.EVENT_GPS_CHANGED, loc);
    }

    public void onGeofenceEscaped(double radius) {
        dispatcher.sendWithData(DsdEvent.EVENT_GEOFENCE_ESCAPED, radius);
    }

    /**
     * Bundles both start arguments into one message payload, because a message carries a single
     * object.
     */
    static class StartRequest {
        final BaseTrackingService core;
        final UploadSession session;

        StartRequest(BaseTrackingService core, UploadSession session) {
            this.core = core;
            this.session = session;
        }
    }

    static class StateRequest {
        final LoggingEvent state;
        final String reason;

        StateRequest(LoggingEvent state, String reason) {
            this.state = state;
            this.reason = reason;
        }
    }
}
