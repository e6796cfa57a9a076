/*
 * Turns gyroscope sensor events into gyroscope log events; the base class handles registration,
 * throttling and timestamp correction.
 */
package com.tortatec;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.bridaren.logging.SensorDataCollector;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

/**
 * Creates a SensorEventListener which will respond to gyroscope changes.
 *
 */
public class GyroscopeProvider extends SensorManagerProvider implements SensorEventListener {

    private static String TAG = "GyroscopeProvider";

    public GyroscopeProvider(final SensorDataCollector collector) {
        super(collector, Sensor.TYPE_GYROSCOPE);
    }


    /**
     * Angular rate data published to registered listeners.
     *
     * @param event sensor event
     */
    public void onSensorData(SensorEvent event) {
        final long time = getElapsedMillis();
        final float[] values = event.values;
        // The first value after the time is fixed at 0.0f, followed by the rotation rates around
        // x, y and z from values[0], values[1] and values[2].
        onResult(LogEvent.gyroscope(time, 0.0f, values[0], values[1], values[2]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Logged at verbose level with no isLoggable check.
        DiagnosticLogger.verbose(TAG, "Sensor accuracy changed for " + sensor.getName() + " to " + i);
    }

}
