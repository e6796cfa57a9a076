/*
 * Listens for Bluetooth adapter state broadcasts, relays them to listeners as SmartTagEvents, and
 * stops or restarts the smart-tag provider held by TelematicsCore. The constructor registers the
 * receiver with the context straight away, and unregister destroys the provider and removes the
 * receiver. register only attaches a Listener callback to the provider, from a Runnable handed to
 * AndroidUtils.runOnMainThread. Listeners are the keys of a concurrent map, and their Boolean
 * values are never read.
 */
package com.quarono;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.common.AndroidUtils;
import com.symeria.DiagnosticLogger;
import com.quarono.BluetoothStateListener.SmartTagEvent;
import com.drarorio.core.TelematicsCore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothStateReceiver extends BroadcastReceiver {

    private final Map<BluetoothStateListener, Boolean> listeners = new ConcurrentHashMap<BluetoothStateListener, Boolean>();
    private final AtomicBoolean registered = new AtomicBoolean(false);
    private final TelematicsCore telematics;
    private final Context context;

    public BluetoothStateReceiver(Context context, TelematicsCore telematics) {
        this.telematics = telematics;
        this.context = context;
        final IntentFilter f = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

        // The overload that takes an export flag exists only from API 33 (TIRAMISU), so older
        // releases use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, f, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, f);
        }
    }

    private void notifyListeners(SmartTagEvent event) {
        if (event != null) {
            // Locking the map makes concurrent notifyListeners calls deliver their events one
            // round at a time.
            synchronized (listeners) {
                for (Map.Entry<BluetoothStateListener, Boolean> s : listeners.entrySet()) {
                    if (s != null) {
                        s.getKey().onStateChanged(event);
                    }
                }
            }
        }
    }


    public void unregister() {
        final SmartTagService stp = telematics.getSmartTagProvider();
        if (stp != null) {
            stp.destroy();
        }

        // Call this once per construction: Android throws IllegalArgumentException when a receiver
        // that is not registered is unregistered.
        context.unregisterReceiver(this);
    }

    public void register() {
        Runnable r = () -> {
            // The provider is looked up when the Runnable runs, and if it is null then, no
            // callback is added.
            SmartTagCallback stCallback = new Listener(BluetoothStateReceiver.this);
            final SmartTagService stp = telematics.getSmartTagProvider();
            if (stp != null) {
                stp.addListener(stCallback);
            }
        };
        AndroidUtils.runOnMainThread(r);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // ERROR is the default when the extra is missing; it falls to the default branch and
            // is ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch(state) {
                case BluetoothAdapter.STATE_OFF:
                    DiagnosticLogger.info("SMARTTAGSERV", "Bluetooth disabled");
                    notifyListeners(SmartTagEvent.BLUETOOTH_OFF);
                    // Listeners hear BLUETOOTH_OFF before the provider is stopped.
                    telematics.getSmartTagProvider().stop();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    DiagnosticLogger.verbose("SMARTTAGSERV", "Bluetooth turning off.");
                    notifyListeners(SmartTagEvent.BLUETOOTH_TURNING_OFF);
                    break;
                case BluetoothAdapter.STATE_ON:
                    DiagnosticLogger.info("SMARTTAGSERV", "Bluetooth enabled");
                    notifyListeners(SmartTagEvent.BLUETOOTH_ON);
                    // restart the provider
                    telematics.getSmartTagProvider().stop();
                    telematics.getSmartTagProvider().start();
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    DiagnosticLogger.verbose("SMARTTAGSERV", "Bluetooth turning on.");
                    notifyListeners(SmartTagEvent.BLUETOOTH_TURNING_ON);
                    break;
                default:
                    break;
            }
        }
    }

    //the listener for SmartTag events
    static class Listener implements SmartTagCallback {

        /**
         * Back reference to the receiver this provider callback was created for; the nested class
         * is static, so the reference is held explicitly.
         */
        final BluetoothStateReceiver receiver;

        Listener(BluetoothStateReceiver receiver) {
            this.receiver = receiver;
        }
    }

}
