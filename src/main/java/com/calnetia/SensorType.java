package com.calnetia;

/**
 * The different sensor types
 */

public enum SensorType {
    /**
     * The hub constructor asks the factory for a detector for every value listed here.
     */
    CELL_TOWER,
    PASSIVE_GPS,
    ACTIVE_GPS,
    GEOFENCE,
    CONNECTIVITY,
    GMS, //AndroidActivityRecognition
    SIGNIFICANT_MOTION;
}
