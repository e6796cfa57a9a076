/*
 * Lists the event types handled by the DSD. Each event travels as its ordinal in Message.what and
 * is mapped back through a lookup table built on first use.
 */
package com.velrovik;

import android.util.SparseArray;

/**
 * Events accepted by the DSD; they are posted to its handler thread by ordinal.
 */
public enum DsdEvent {
    UNKNOWN,
    DSD_START,
    DSD_STOP,
    DSD_DESTROY,
    DSD_PREF_CHANGED,
    DSD_SET_STATE,
    DSD_UPDATE_SENSORS,
    DSD_PERMISSION_CHANGE,
    DSD_RECORD_EVENTS,
    DSD_ANNOTATE,
    EVENT_CLEAR_TIMEOUTS,
    EVENT_TIMEOUT,
    EVENT_CELL_CHANGED,
    EVENT_GMS_CONFIDENCE_CHANGED,
    EVENT_GPS_CHANGED,
    EVENT_NETWORK_GPS,
    EVENT_BT_DEVICE_CONNECTED,
    EVENT_GEOFENCE_ESCAPED,
    EVENT_SIGNIFICANT_MOTION,
    EVENT_WALKING_DETECTOR_CHANGED,
    EVENT_JOURNEY_KEEPALIVE_CHANGED;

    /**
     * Built on the first lookup without synchronization. Adding or reordering constants changes
     * the ordinals that queued messages carry.
     */
    private static SparseArray<DsdEvent> eventsByOrdinal;

    /**
     * Any ordinal outside the enum, whether negative or too large, maps to UNKNOWN.
     */
    static DsdEvent fromOrdinal(int ordinal) {
        if (eventsByOrdinal == null) {
            eventsByOrdinal = new SparseArray<>();

            for (DsdEvent event : DsdEvent.values()) {
                eventsByOrdinal.put(event.ordinal(), event);
            }
        }

        // UNKNOWN for unmapped ordinals
        return eventsByOrdinal.get(ordinal, UNKNOWN);
    }

    public static String eventName(DsdEvent event) {
        // Only five external triggers get a name, with the EVENT_ prefix removed, for example
        // EVENT_CELL_CHANGED becomes CELL_CHANGED. Every other event gives null.
        switch (event) {
            case EVENT_SIGNIFICANT_MOTION:
            case EVENT_GEOFENCE_ESCAPED:
            case EVENT_BT_DEVICE_CONNECTED:
            case EVENT_CELL_CHANGED:
            case EVENT_GMS_CONFIDENCE_CHANGED:
                return event.name().replace("EVENT_", "");
            default:
                return null;
        }
    }
}
