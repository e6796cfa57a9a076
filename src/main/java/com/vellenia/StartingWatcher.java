/*
 * Watches a running journey by handing every GPS fix straight to the upload session. It never asks
 * for a state change. It bypasses processLocation, so mock filtering and the location tracker are
 * not applied.
 */
package com.vellenia;

import android.location.Location;

import com.core.BaseTrackingService;
import com.velrovik.DsdEvent;
import com.velrovik.DsdManager;
import com.velrovik.Logger;
import com.calnetia.SensorType;
import com.event.LoggingEvent;
import com.zalneren.UploadSession;

public class StartingWatcher extends LocationWatcher {

    @Override
    public boolean wantsSensor(SensorType sensor, BaseTrackingService context) {
        return sensor == SensorType.ACTIVE_GPS;
    }

    @Override
    public void start(DsdManager scheduler, BaseTrackingService context, UploadSession journeyControl, long startTime) {
        super.start(scheduler, context, journeyControl, startTime);
        logTag = "DSDStartingWatcher";
    }

    @Override
    public LoggingEvent onEvent(DsdEvent event, Object data) {
        if (event == DsdEvent.EVENT_GPS_CHANGED) {
            Logger.verbose(logTag, "StartingWatcher fired");
            Location location = (Location) data;
            // The cast expects a Location payload for GPS events.
            journeyControl.onLocationUpdate(location);
        } else {
            Logger.verbose(logTag, "Ignoring event " + event.toString());
        }
        return null;
    }
}
