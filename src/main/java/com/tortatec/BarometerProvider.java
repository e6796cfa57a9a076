/*
 * Logs air pressure from the pressure sensor, but only when a reading differs from the last one
 * published.
 */
package com.tortatec;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.bridaren.logging.SensorDataCollector;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

/**
 * Creates a SensorEventListener which will respond to pressure changes.
 *
 */
public class BarometerProvider extends SensorManagerProvider implements SensorEventListener {

    private static String TAG = "BarometerProvider";


    /**
     * Starting at -1 means the first real reading differs from it and is published.
     */
    private float lastPressure = -1;

    public BarometerProvider(final SensorDataCollector collector) {
        super(collector, Sensor.TYPE_PRESSURE);
    }

    @Override
    public void onSensorData(SensorEvent event) {
        // Example: readings 1013.2, 1013.2, 1013.5 publish two events, for the first and the
        // third.
        if(Float.compare(lastPressure,event.values[0]) != 0) {
            lastPressure = event.values[0];
            onResult(LogEvent.pressure(this.getElapsedMillis(), lastPressure));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Logged at verbose level with no isLoggable check.
        DiagnosticLogger.verbose(TAG,"Sensor accuracy changed for " + sensor.getName() + " to " + i);
    }

}
