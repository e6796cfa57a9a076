/*
 * Publishes battery level whenever the system broadcasts a battery change. stop registers a
 * BatteryReceiver for ACTION_BATTERY_CHANGED and sets the registered flag; collect unregisters it
 * only when that flag is set. Each broadcast becomes a percentage plus the raw level and scale.
 */
package com.tortatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bridaren.logging.SensorDataCollector;
import com.bridaren.logging.SensorProvider;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Battery status data provider which responds to battery change event. Input is battery percentage
 * (0 - 100).
 *
 */
public final class BatteryProvider extends SensorProvider {

    private final String TAG = "BatteryProvider";


    /**
     * Keeps collect from unregistering a receiver it never registered; an unregister error is
     * logged, and the flag is cleared anyway.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);

    private final BatteryReceiver receiver = new BatteryReceiver();

    public BatteryProvider(SensorDataCollector collector) {
        super(collector);
    }

    @Override
    public void collect() {
        if (registered.get()) {
            try {
                settings.unregisterReceiver(receiver);
            } catch (Exception e) {
                DiagnosticLogger.error(TAG, "Error unregistering batteryreceiver", e);
            }
            registered.set(false);
        }
    }

    @Override
    public void stop() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
        // right after registering.
        settings.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registered.set(true);
    }

    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            // Stays -1 when either extra is missing or scale is zero, which also avoids dividing
            // by zero.
            int pcLevel = -1;
            if (level >= 0 && scale > 0) {
                // Integer division truncates: level 45 of scale 60 gives 4500 / 60 = 75, and level
                // 2 of scale 3 gives 66.
                pcLevel = level * 100 / scale;
            }
            onResult(LogEvent.batteryLevel(getElapsedMillis(), pcLevel, level, scale));
        }
    }


}
