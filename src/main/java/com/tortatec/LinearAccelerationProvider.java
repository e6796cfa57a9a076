/*
 * Turns linear acceleration sensor events, which on Android exclude gravity, into linear
 * accelerometer log events. The base class handles registration, the sampling throttle and clock
 * correction.
 */
package com.tortatec;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.bridaren.logging.SensorDataCollector;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

/**
 * Linear acceleration data provider which responds to linear acceleration change event.
 */
public final class LinearAccelerationProvider extends SensorManagerProvider implements
        SensorEventListener {

    private static String TAG = "LinAccProvider";

    public LinearAccelerationProvider(SensorDataCollector collector) {
        super(collector, Sensor.TYPE_LINEAR_ACCELERATION);
    }

    /**
     * Linear acceleration data published to registered listeners.
     *
     * @param event sensor event
     */
    public void onSensorData(SensorEvent event) {
        // Equals this event's corrected timestamp when the core's settings were enabled at stop;
        // otherwise the base clock is used.
        final long time = getElapsedMillis();
        final float[] values = event.values;
        onResult(LogEvent.linearAccelerometer(time, values[0], values[1], values[2]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // The message is built only when isLoggable(8) holds.
        if (DiagnosticLogger.isLoggable(8)) {
            DiagnosticLogger.verbose(TAG, "Sensor accuracy changed for " +
                    sensor.getName() + " to " + i);
        }
    }

}
