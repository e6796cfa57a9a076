package com.tortatec;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.bridaren.logging.SensorDataCollector;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

/**
 * Publishes the distance to an object near the screen (cm) when it changes; the journey format has no event of its own for it, so it
 * goes as a METADATA event under "PROXIMITY".
 */
public class ProximityProvider extends SensorManagerProvider {

    private static String TAG = "ProximityProvider";

    /**
     * NaN makes sure the first real reading is published.
     */
    private float lastValue = Float.NaN;

    public ProximityProvider(final SensorDataCollector collector) {
        super(collector, Sensor.TYPE_PROXIMITY);
    }

    @Override
    public void onSensorData(SensorEvent event) {
        if (Float.compare(lastValue, event.values[0]) != 0) {
            lastValue = event.values[0];
            onResult(LogEvent.metadata(this.getElapsedMillis(), "PROXIMITY", Float.toString(lastValue)));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        DiagnosticLogger.verbose(TAG, "Sensor accuracy changed for " + sensor.getName() + " to " + i);
    }
}
