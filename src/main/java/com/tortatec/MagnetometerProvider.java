/*
 * Turns magnetic field sensor events into magField log events after the base class has filtered
 * them by sampling period and sensor type.
 */
package com.tortatec;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.bridaren.logging.SensorDataCollector;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

/**
 * Creates a SensorEventListener which will respond to magnetic field changes.
 *
 */
public class MagnetometerProvider extends SensorManagerProvider implements SensorEventListener {

    private static String TAG = "MagnetometerProvider";

    public MagnetometerProvider(final SensorDataCollector collector) {
        super(collector,Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Magnetic field data published to registered listeners.
     * @param event sensor event
     */
    public void onSensorData(SensorEvent event) {
        final long time = getElapsedMillis();
        final float[] values = event.values;
        // values[0], values[1] and values[2] are the field strength on the x, y and z axes, in
        // microtesla under the Android sensor contract.
        onResult(LogEvent.magField(time, values[0], values[1], values[2]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Logged only when isLoggable(8) holds.
        if (DiagnosticLogger.isLoggable(8)) {
            DiagnosticLogger.verbose(TAG,"Sensor accuracy changed for " + sensor.getName() + " to " + i);
        }
    }


}
