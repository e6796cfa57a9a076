package com.tortatec;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.bridaren.logging.SensorDataCollector;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

/**
 * Publishes the ambient temperature (degrees Celsius) when it changes; the journey format has no event of its own for it, so it
 * goes as a METADATA event under "TEMPERATURE".
 */
public class TemperatureProvider extends SensorManagerProvider {

    private static String TAG = "TemperatureProvider";

    /**
     * NaN makes sure the first real reading is published.
     */
    private float lastValue = Float.NaN;

    public TemperatureProvider(final SensorDataCollector collector) {
        super(collector, Sensor.TYPE_AMBIENT_TEMPERATURE);
    }

    @Override
    public void onSensorData(SensorEvent event) {
        if (Float.compare(lastValue, event.values[0]) != 0) {
            lastValue = event.values[0];
            onResult(LogEvent.metadata(this.getElapsedMillis(), "TEMPERATURE", Float.toString(lastValue)));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        DiagnosticLogger.verbose(TAG, "Sensor accuracy changed for " + sensor.getName() + " to " + i);
    }
}
