/*
 * Turns accelerometer sensor events into accelerometer log events; the base class registers the
 * sensor, throttles and re-times events, and hands each one that passes to onSensorData.
 */
package com.tortatec;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.bridaren.logging.SensorDataCollector;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

/**
 * Acceleration data provider which responds to accelerometer change event.
 */
public final class AccelerometerProvider extends SensorManagerProvider implements
        SensorEventListener {

    private static String TAG = "AccelerometerProvider";

    public AccelerometerProvider(SensorDataCollector collector) {
        super(collector, Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Acceleration data published to registered listeners.
     *
     * @param event sensor event
     */
    public void onSensorData(SensorEvent event) {
        // The time comes from the base class's corrected sensor clock, so it lines up with this
        // event's own timestamp.
        final long time = getElapsedMillis();
        final float[] values = event.values;

        // values[0], values[1] and values[2] are the x, y and z axes of the Android accelerometer
        // reading.
        onResult(LogEvent.accelerometer(time, values[0], values[1], values[2]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Accuracy changes are only logged, and only when isLoggable(8) holds.
        if (DiagnosticLogger.isLoggable(8)) {
            DiagnosticLogger.verbose(TAG, "Sensor accuracy changed for " + sensor.getName() + " to " + i);
        }
    }


}
