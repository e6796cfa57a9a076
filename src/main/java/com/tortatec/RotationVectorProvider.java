/*
 * Publishes rotation vector sensor events as magOrientation log events, using the base class's
 * throttling and clock.
 */
package com.tortatec;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.bridaren.logging.SensorDataCollector;
import com.cydevel.LogEvent;

public class RotationVectorProvider extends SensorManagerProvider implements SensorEventListener {
    public RotationVectorProvider(SensorDataCollector collector) {
        super(collector, Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    public void onSensorData(SensorEvent event) {
        final long time = getElapsedMillis();
        final float[] values = event.values;
        // values[3] goes first, then values[0], values[1] and values[2], then the event's
        // accuracy; reading index 3 needs a sensor that delivers at least four values.
        onResult(LogEvent.magOrientation(time, values[3],values[0], values[1], values[2], event.accuracy));
    }

    /**
     * Accuracy changes are ignored; each sample carries the event's accuracy instead.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
