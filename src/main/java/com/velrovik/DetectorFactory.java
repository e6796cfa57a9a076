/*
 * Turns an enum value into a new sensor or state-watcher instance, or returns null for any
 * constant the switch does not list. DsdImpl calls createWatcher once for each LoggingEvent when
 * it initializes, and passes the whole factory to SensorHub.
 */
package com.velrovik;

import com.event.LoggingEvent;
import com.calnetia.ActivitySensor;
import com.calnetia.ActiveGpsSensor;
import com.calnetia.CellTowerSensor;
import com.calnetia.ConnectivitySensor;
import com.calnetia.LocationSensor;
import com.calnetia.PassiveGpsSensor;
import com.calnetia.SensorBase;
import com.calnetia.SensorType;
import com.calnetia.SignificantMotionSensor;
import com.vellenia.LocationWatcher;
import com.vellenia.PositionWatcher;
import com.vellenia.SpeedWatcher;
import com.vellenia.StartingWatcher;
import com.vellenia.StopWatcher;

public class DetectorFactory {
    /**
     * Each call builds a new sensor. GEOFENCE maps to LocationSensor and GMS maps to
     * ActivitySensor. A null type throws NullPointerException at the switch.
     */
    public SensorBase createDetector(SensorType type) {
        switch (type) {
            case CELL_TOWER:
                return new CellTowerSensor();
            case PASSIVE_GPS:
                return new PassiveGpsSensor();
            case ACTIVE_GPS:
                return new ActiveGpsSensor();
            case GEOFENCE:
                return new LocationSensor();
            case CONNECTIVITY:
                return new ConnectivitySensor();
            case SIGNIFICANT_MOTION:
                return new SignificantMotionSensor();
            case GMS:
                return new ActivitySensor();
        }
        // Any SensorType constant not listed above falls through to here, so callers must handle a
        // null detector.
        return null;
    }

    /**
     * Keys the watcher by the state it runs in. DsdImpl.prepareWatcher starts the entry for each
     * state it enters, for example StopWatcher while LOGGING_STARTED.
     */
    public LocationWatcher createWatcher(LoggingEvent state) {
        switch(state) {
            case LOGGING_STOPPED:
                return new PositionWatcher();
            case WATCH_SPEED:
                return new SpeedWatcher();
            case LOGGING_STARTING:
                return new StartingWatcher();
            case LOGGING_STARTED:
                return new StopWatcher();
        }
        // Other LoggingEvent constants get null, so DsdImpl's watcher map holds null entries for
        // them.
        return null;
    }
}
