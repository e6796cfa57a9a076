/*
 * Listens for Bluetooth ACL connect and disconnect broadcasts and calls a registered listener when
 * a connection should start capture. register keeps one static receiver, attaches the latest
 * listener to it and registers it on the service for both actions. unregister removes the receiver
 * and clears the instance, so the next register builds a new one. Each broadcast first needs the
 * Bluetooth permission. shouldNotify then needs settings with the Bluetooth trigger enabled and a
 * connect action, and shouldStartCapture judges the device class.
 */
package com.tormeria;

import android.Manifest;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.core.BaseTrackingService;
import com.jalvitra.DiagLog;
import com.symeria.DiagnosticLogger;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Shared by all registrations. The service captured on first creation stays in use even if a
     * later register call passes a different service.
     */
    private static ConnectivityReceiver instance;
    private static String logTag = "ConnectivityBroadcastReceiver";

    private BaseTrackingService service;
    private BluetoothConnectionListener watcher;

    private ConnectivityReceiver(BaseTrackingService svc) {
        service = svc;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is attached, or that carry no action, are
        // dropped.
        if (intent == null || intent.getAction() == null || watcher == null) {
            logInfo("AC-108 Can't process broadcast");
            return;
        }

        logInfo("AC-108 Received intent " + intent.getAction());

        boolean hasTrackingPermission;
        // From Android 12 the runtime permission is BLUETOOTH_CONNECT; earlier versions check
        // BLUETOOTH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasTrackingPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        else {
            hasTrackingPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        }
        // A missing permission and a false shouldNotify result both lead to the else branch and
        // its warning.
        if (hasTrackingPermission && shouldNotify(intent, intent.getAction())) {
            watcher.onBluetoothConnected();
        } else {
            DiagnosticLogger.warn(logTag, "Could not notify watcher, Bluetooth permission not granted.");
        }
    }

    /**
     * A null service or listener is reported and nothing is registered. A repeat call replaces the
     * listener on the existing instance and registers it with the given service again.
     */
    public static void register(BaseTrackingService svc, BluetoothConnectionListener ok) {
        if (svc == null || ok == null) {
            reportNullService();
            return;
        }
        else if (instance == null) {
            instance = new ConnectivityReceiver(svc);
        }

        instance.watcher = ok;

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // From Android 13 the flagged overload is used, marking the receiver exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            svc.registerReceiver(instance, filter, Context.RECEIVER_EXPORTED);
        } else {
            svc.registerReceiver(instance, filter);
        }
    }

    /**
     * Any failure to unregister is logged. The instance is cleared in finally regardless, so its
     * listener and service are dropped either way.
     */
    public static void unregister(BaseTrackingService svc) {
        if (svc == null) {
            reportNullService();
            return;
        }

        if (instance != null) {

            try {
                svc.unregisterReceiver(instance);
            }
            catch (Throwable th) {
                DiagnosticLogger.error(logTag, "Failed to unregister broadcast receiver", th);
            }
            finally {
                instance = null;
            }
        }
    }

    /**
     * Only a connect action with the trigger enabled reaches the device check. Disconnects and a
     * missing service or settings return false.
     */
    private boolean shouldNotify(Intent intent, String action) {
        if (this.service == null) {
            logInfo("AC-108 Null service in broadcast receiver");
        } else if (service.getSettings() == null) {
            logInfo("AC-108 Null Preferences in broadcast receiver");
        }
        else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED) && service.getSettings().isBluetoothTriggerEnabled()) {
            logInfo("AC-108 BT connection detected");
            return shouldStartCapture(intent);
        } else {
            logInfo("AC-108 Ignoring action " + action);
        }
        return false;
    }

    /**
     * A missing device extra or device class means no capture.
     */
    private boolean shouldStartCapture(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if (device == null) {
            return false;
        }
        BluetoothClass deviceClass = device.getBluetoothClass();
        if(deviceClass == null) {
            return false;
        }
        // Car audio and handsfree give true, and a wearable headset gives false. Any other
        // non-zero class, such as a phone, gives false, while a class of 0 gives true.
        switch (deviceClass.getDeviceClass()) {
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET: //Wearable headset, not a reason to start a journey
                DiagnosticLogger.warn(logTag, "User has connected to video headset, so we're not starting journey capture");
                return false;
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
            case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO: //Car Audio
                return true;
            default:
                //If we have no device class, e.g. untrusted device but it's still paired, then we shouldn't fail
                return !hasDeviceClass(deviceClass.getDeviceClass());
        }
    }

    /**
     * The exception is created only to carry a stack trace into both logs and is never thrown.
     */
    private static void reportNullService() {
        RuntimeException rtx = new RuntimeException("Null Service/watcher in connectivityReceiver");
        DiagnosticLogger.error("ConnectivityBroadcastReceiver", "A null parameter was passed to the connectivity receiver", rtx);
        DiagLog.logThrowable(rtx);
    }

    private void logInfo(String message) {
        if (DiagnosticLogger.isLoggable(8)) {
            DiagnosticLogger.verbose(logTag, message);
        }
    }

    private boolean hasDeviceClass(int deviceClass) {
        return deviceClass != 0;
    }
}
