package com.app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import com.core.BaseTrackingService;

/**
 * Reports the display's state (a Display.STATE_* value) to its listener: the state now when
 * registered, then each time the screen turns on or off.
 */
public class ScreenValueMonitor extends BroadcastReceiver {

    private final BaseTrackingService context;
    private final ValueListener listener;

    public ScreenValueMonitor(BaseTrackingService context, ValueListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        listener.onValue(displayState());
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onValue(Intent.ACTION_SCREEN_ON.equals(intent.getAction()) ? Display.STATE_ON : Display.STATE_OFF);
    }

    private int displayState() {
        DisplayManager displays = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displays != null ? displays.getDisplay(Display.DEFAULT_DISPLAY) : null;
        return display != null ? display.getState() : Display.STATE_UNKNOWN;
    }
}
