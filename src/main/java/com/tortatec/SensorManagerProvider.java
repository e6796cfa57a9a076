package com.tortatec;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;

import com.bridaren.logging.SensorDataCollector;
import com.bridaren.logging.SensorProvider;
import com.symeria.DiagnosticLogger;

/**
 * Base provider for data read from an Android hardware sensor.
 */
public abstract class SensorManagerProvider extends SensorProvider implements SensorEventListener {

    // Default minimum interval of 100ms between processed events.
    private static final long MIN_INTERVAL_NANOS = TimeUnit.MILLISECONDS.toNanos(100);

    /**
     * Lower bound for the sampling period in nanoseconds.
     */
    private static final long MIN_DELAY_NANOS = TimeUnit.MILLISECONDS.toNanos(5);

    private final SensorManager sensorManager;
    private final int sensorType;
    protected final Sensor sensor;

    private boolean active;


    private long timestampOffset = 0;
    private long timestampCorrection = -1L;

    /**
     * Events closer together than this, in sensor nanoseconds, are dropped. Defaults to 100 ms.
     */
    private long samplingPeriod = MIN_INTERVAL_NANOS;
    private int sensorDelay = SensorManager.SENSOR_DELAY_GAME;

    SensorManagerProvider(SensorDataCollector collector, final int sensorType) {
        super(collector);
        this.sensorType = sensorType;
        sensorManager = (SensorManager) settings.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(sensorType);
        // A missing sensor is only logged. The provider is still built.
        if (sensor == null) {
            DiagnosticLogger.warn("SensorManagerProvider","No sensor present for type: "+sensorType);
        }
    }

    /**
     * @param samplingPerioduS sampling period in microseconds
     * @param sensorDelay sensor delay, or -1 to leave unmodified
     */
    public final void setSamplingPeriod(int samplingPerioduS, int sensorDelay) {
        // Example: 1000 µs becomes 1,000,000 ns and is raised to the 5 ms floor, 5,000,000 ns.
        this.samplingPeriod = Math.max(TimeUnit.MICROSECONDS.toNanos(samplingPerioduS),
                MIN_DELAY_NANOS);
        if(sensorDelay != -1)
            this.sensorDelay = sensorDelay;
    }

    @Override
    public final void collect() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public final void stop() {
        // Read again on every start. The correction is reset so it is recalculated from the first
        // event.
        active = settings.getCore().isSettingsEnabled();
        timestampOffset = 0;
        timestampCorrection = -1L;

        sensorManager.registerListener(this, sensor, sensorDelay);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

        if (isNotRequired()) {
            DiagnosticLogger.verbose("SensorManagerProvider","AC-108 Sensor Provider unregistering self " +
                    "due to logging termination: " + getClass().getSimpleName());
            collect();
            return;
        }

        // Must run before the throttle check, so the correction comes from the very first event,
        // even one that gets dropped.
        correctTimestamp(event);

        // Early exit to prevent erroneously high sampling rates from overloading the system.
        if (event.timestamp - timestampOffset < samplingPeriod) {
            // Too many samples, discard them.
            return;
        }

        // This comes after the throttle check, and the offset advances only for accepted events.
        if(event.sensor.getType() != this.sensorType) {
            DiagnosticLogger.warn("SensorManagerProvider","Sensor data discarded for: "+event.sensor.getName());
            return;
        }
        // Set before onSensorData, so getElapsedMillis in subclasses returns this event's time.
        timestampOffset = event.timestamp;

        onSensorData(event);
    }

    /**
     * Return a time that matches the clock of the sensor manager.
     *
     * @return Time of the last event.
     */
    @Override
    public final long getElapsedMillis() {
        // Returns the time of the last accepted event, not the current time.
        if (active) {
            return TimeUnit.NANOSECONDS.toMillis(timestampOffset + timestampCorrection);
        } else {
            return super.getElapsedMillis();
        }
    }

    /**
     * Set the timestamp correction to re-base the sensor time onto the currently accurate clock.
     * @param event sensor event
     */
    private void correctTimestamp(SensorEvent event) {
        // -1 means unset. Example: super at 5000 ms and a first event at 2,000,000,000 ns give a
        // correction of 3,000,000,000, so a later event at 2,100,000,000 ns maps to 5100 ms.
        if (timestampCorrection == -1L) {
            timestampCorrection = TimeUnit.MILLISECONDS.toNanos(super.getElapsedMillis())
                    - event.timestamp;
            DiagnosticLogger.verbose("SensorManagerProvider",
                    "Timestamp correction :: " + timestampCorrection + " (super "
                            + super.getElapsedMillis() + ", timestamp " + event.timestamp + ")");
        }
    }

    /**
     * Used to respond to values read from a sensor.
     *
     * @param event sensor event
     */
    protected abstract void onSensorData(SensorEvent event);

    public int getSensorType(){
        return sensorType;
    }
}
