/*
 * Arms the one-shot significant motion trigger sensor, reports each firing to the hub, and re-arms
 * after every delivered trigger. The triggered flag marks the sensor as stopped. onStop sets it
 * under the same lock the trigger callback holds, so a trigger handled after the stop neither
 * reaches the hub nor re-arms. onStart clears the flag again.
 */
package com.calnetia;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import java.util.concurrent.atomic.AtomicBoolean;

import com.core.BaseTrackingService;
import com.velrovik.Logger;
import com.zalneren.UploadSession;

/**
 * Listens for significant motion trigger, broadcasts an event when it happens
 */

public final class SignificantMotionSensor extends SensorBase {
    private SensorManager sensorManager;
    private Sensor sensor;
    private TriggerEventListener listener;
    private final AtomicBoolean triggered = new AtomicBoolean(false);

    @Override
    protected void onStart(BaseTrackingService service, final UploadSession callback) {
        sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
        // On a device without the sensor, the fields are cleared and no listener is created, so
        // onStop then finds a null manager and does nothing.
        if (sensor == null || sensorManager == null) {
            onDestroy();
            return;
        }

        triggered.set(false);

        listener = new TriggerEventListener() {
            @Override
            public void onTrigger(TriggerEvent event) {
                Logger.info("DSDTriggerListener", "Triggered event: " + event.toString());

                synchronized (triggered) {
                    if (triggered.get()) return;

                    try {
                        hub.onSignificantMotion();
                    } catch (NullPointerException e) {
                        // Returning here skips the re-arm, so a trigger arriving after the hub was
                        // cleared leaves the sensor disarmed.
                        return;
                        // Possible race condition
                    }
                }
        
                // The trigger sensor is one-shot, so request it again
                requestTrigger();
            }
        };

        requestTrigger();
    }

    @Override
    protected void onStop(BaseTrackingService service) {
        synchronized (triggered) {
            triggered.set(true);
        }
        
        if (sensorManager != null) {
            sensorManager.cancelTriggerSensor(listener, sensor);
        }
    }

    public void requestTrigger() {
        sensorManager.requestTriggerSensor(listener, sensor);
    }

    @Override
    protected void onDestroy() {
        listener = null;
        sensor = null;
        sensorManager = null;
    }
}
