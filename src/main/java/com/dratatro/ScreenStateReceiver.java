/*
 * Turns system screen-off, screen-on and user-present broadcasts into lock-state codes for a
 * ScreenStateListener. The service given at construction registers and unregisters the receiver
 * and supplies the keyguard service, so register must be called before unregister. Each broadcast
 * first checks whether the keyguard is secure. If it is not, every event reports
 * SCREEN_STATE_NO_MANDATORY_LOCKING. Otherwise screen-off reports lock and user-present reports
 * unlock, while screen-on reports lock only if the keyguard is still showing.
 */
package com.dratatro;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.core.BaseTrackingService;

public class ScreenStateReceiver extends BroadcastReceiver {

    private BaseTrackingService context;
    /**
     * No-op default that the constructor always overwrites with its listener argument.
     */
    private ScreenStateListener listener = new ScreenStateListener() {
        @Override
        public void onScreenEvent(int eventType) {
            // do nothing
        }
    };

    public ScreenStateReceiver(BaseTrackingService context, ScreenStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // On API 33 and later the form that takes an export flag is used; older releases use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(this, filter);
        }
    }

    public void unregister() {
        // Android throws IllegalArgumentException if this receiver is not currently registered.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) { // screen turned off
            // Queries the keyguard through the stored service rather than the broadcast's context
            // parameter.
            if (!isDeviceSecured(this.context))
                listener.onScreenEvent(ScreenStateListener.SCREEN_STATE_NO_MANDATORY_LOCKING);
            else
                listener.onScreenEvent(ScreenStateListener.SCREEN_STATE_LOCK);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) { // screen turned on
            if (!isDeviceSecured(this.context))
                listener.onScreenEvent(ScreenStateListener.SCREEN_STATE_NO_MANDATORY_LOCKING);
            else {
                // A secure keyguard that is already dismissed when the screen turns on reports
                // nothing here.
                if (isDeviceLocked(this.context))
                    listener.onScreenEvent(ScreenStateListener.SCREEN_STATE_LOCK);
            }
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) { // user unlocked the device
            if (!isDeviceSecured(this.context))
                listener.onScreenEvent(ScreenStateListener.SCREEN_STATE_NO_MANDATORY_LOCKING);
            else
                listener.onScreenEvent(ScreenStateListener.SCREEN_STATE_UNLOCK);
        }
    }

    /**
     * Whether or not the device has a lock imposed
     *
     * @param context The application context of this service
     * @return True if lockable, false if not
     */
    public static boolean isDeviceSecured(BaseTrackingService context) {
        final KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service is treated as an unsecured device.
        return mKeyguardManager != null && mKeyguardManager.isKeyguardSecure();
    }

    /**
     * Whether or not the device is locked at this moment
     *
     * @param context The application context of this service
     * @return True if locked, false if not
     */
    public static boolean isDeviceLocked(BaseTrackingService context) {
        final KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Both checks must pass, so a keyguard that is showing but not secure counts as unlocked.
        return mKeyguardManager != null && mKeyguardManager.isKeyguardLocked() && mKeyguardManager.isKeyguardSecure();
    }
}
