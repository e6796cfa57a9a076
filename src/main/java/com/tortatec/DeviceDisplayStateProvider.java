/*
 * Publishes display state values reported by a ScreenValueMonitor. stop sets the screenOn flag and
 * registers the monitor, and collect clears the flag and unregisters. Each onValue is stamped with
 * the elapsed time and published only while the flag is set. When isNotRequired reports that
 * logging has ended, the provider unregisters itself instead of publishing.
 */
package com.tortatec;

import java.util.concurrent.atomic.AtomicBoolean;

import com.app.callbacks.ScreenValueMonitor;
import com.app.callbacks.ValueListener;
import com.bridaren.logging.SensorDataCollector;
import com.bridaren.logging.SensorProvider;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

public final class DeviceDisplayStateProvider extends SensorProvider implements ValueListener {

    private static String TAG = "DeviceDisplayStateProvider";

    private ScreenValueMonitor screenMonitor;
    /**
     * Publishing gate; collect clears it before unregistering, so a callback that arrives during
     * collect is dropped.
     */
    private AtomicBoolean screenOn = new AtomicBoolean(false);

    public DeviceDisplayStateProvider(SensorDataCollector dataCollector) {
        super(dataCollector);
        screenMonitor = new ScreenValueMonitor(settings, this);
    }

    @Override
    public void collect() {
        try {
            screenOn.set(false);
            screenMonitor.unregister();
        } catch (Exception e) {
            DiagnosticLogger.error(TAG, "Deregistration failed");
        }
    }

    @Override
    public void stop() {
        screenOn.set(true);
        screenMonitor.register();
    }

    @Override
    public void onValue(int value) {
        final long time = getElapsedMillis();
        publishScreenState(time, value);
    }

    private void publishScreenState(final long time, final int screenState) {
        if (isNotRequired()) {
            DiagnosticLogger.verbose(TAG,
                    "AC-108 ScreenState Provider unregistering self due to logging termination");
            collect();
            return;
        }

        if (screenOn.get()) {
            // The debug string is built only when isLoggable(8) holds.
            if (DiagnosticLogger.isLoggable(8)) {
                DiagnosticLogger.debug(TAG, "Device Display State: " +
                        screenState + " (timestamp:" + time + ")");
            }
            onResult(LogEvent.deviceDisplayState(time, screenState));
        }
    }

}
