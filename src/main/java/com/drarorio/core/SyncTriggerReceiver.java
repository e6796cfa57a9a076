/*
 * Listens for Wi-Fi network-state broadcasts and starts uploads when Wi-Fi connects, with repeated
 * triggers spaced out. onReceive reads the active network and hands it on to handleNetworkChange,
 * which acts only when the active network is Wi-Fi, connected or connecting, and the action is the
 * Wi-Fi state change. triggerSync then asks shouldHonorTrigger, which compares the time of the
 * last honoured trigger, kept in a persistent cache, with SharedConfig.sessionTimeout, and on
 * success calls the core's upload monitor. A single static instance is shared by register,
 * createInstance and unregister; register creates it on first use.
 */
package com.drarorio.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.melrefen.PersistentCache;
import com.melrefen.PersistentCacheManager;
import com.core.BaseTrackingService;
import com.symeria.DiagnosticLogger;
import com.common.SharedConfig;

public class SyncTriggerReceiver extends BroadcastReceiver {

    private static String TAG = "SyncTriggerBroadcastReceiver";
    private static SyncTriggerReceiver instance;
    /**
     * Cache key under which the last honoured trigger time is stored in milliseconds; a missing
     * entry reads as 0.
     */
    private static String SYNC_TRIGGER_KEY = "com.drarorio.flo.sync_trigger_latest";
    private BaseTrackingService app;
    /**
     * Reloaded from the cache on each check; if that read fails, the value from the previous
     * honoured trigger in this instance is used, starting at 0.
     */
    private long lastTriggerMillis = 0;

    public enum ActionGroup {
        GROUP_WIFI, GROUP_UNDETECTED
    }

    public SyncTriggerReceiver(BaseTrackingService app) {
        this.app = app;
    }

    /**
     * The literal is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION, the only action
     * register subscribes to, so that broadcast maps to GROUP_WIFI and any other action maps to
     * GROUP_UNDETECTED.
     */
    private ActionGroup actionGroupFor(String action) {
        if (action.equals("android.net.wifi.STATE_CHANGE")) {
            return ActionGroup.GROUP_WIFI;
        } else {
            return ActionGroup.GROUP_UNDETECTED;
        }
    }
    /**
     * The time is stored only when a trigger is honoured, so the window is measured from the last
     * honoured trigger, not the last one received. With a 60000 ms timeout and a last honoured
     * time of 1000, a trigger at 50000 (a gap of 49000) is dropped, and one at 61001 (a gap of
     * 60001) is honoured; a gap of exactly 60000 is dropped because the test is strict.
     */
    private boolean shouldHonorTrigger() {
        long nowMillis = System.currentTimeMillis();

        //Load the last honoured trigger time from the persistent cache
        try {
            PersistentCache cacheManager = PersistentCacheManager.getCache(app.getCore());
            lastTriggerMillis = cacheManager.getLong(SYNC_TRIGGER_KEY, 0);
        } catch (Exception ex) {
            DiagnosticLogger.verbose(TAG, "Failed to retrieve last sync trigger time");
        }

        // Zero is the sentinel for "never honoured", used both for a missing cache entry and for
        // the initial field value.
        if (lastTriggerMillis == 0) {
            //No trigger has been honoured yet
            //Update the time we honoured the trigger
            lastTriggerMillis = nowMillis;
            DiagnosticLogger.verbose(TAG, "FLO-650 First SyncTrigger, honoring");
            try {
                PersistentCache cacheManager = PersistentCacheManager.getCache(app.getCore());
                cacheManager.putLong(SYNC_TRIGGER_KEY, lastTriggerMillis);
            } catch (Exception ex) {
                DiagnosticLogger.verbose(TAG, "Failed to store last sync trigger time");
            }
            return true;
        } else if (nowMillis - lastTriggerMillis > SharedConfig.sessionTimeout) {
           //New session, and we can sync and send the request
           //(i.e. waited long enough in between rapid network switches)
            DiagnosticLogger.verbose(TAG, "FLO-650 Waited long enough, honoring");
           //Update the time we honoured the trigger
           lastTriggerMillis = nowMillis;
            try {
                PersistentCache cacheManager = PersistentCacheManager.getCache(app.getCore());
                cacheManager.putLong(SYNC_TRIGGER_KEY, lastTriggerMillis);
            } catch (Exception ex) {
                DiagnosticLogger.verbose(TAG, "Failed to retrieve last sync trigger time");
            }
           return true;
        } else {
            //We haven't waited long enough since we last honoured
            //(i.e.rapid network switches, avoid over-anticipating)
            //Drop the broadcast
            DiagnosticLogger.verbose(TAG, "FLO-650 rapid switches, not honoring");
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when no network is active, and such broadcasts are ignored.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && intent != null) {
            String actionReceived = intent.getAction();

            //Find the group this action belongs to
            ActionGroup actionGroup = actionGroupFor(actionReceived);
            String networkName = networkInfo.getTypeName();
            boolean connectedOrConnecting = networkInfo.isConnectedOrConnecting();
            handleNetworkChange(networkName, connectedOrConnecting, actionGroup, intent, networkInfo);
        }
    }

    /**
     * Errors from unregistering, such as when the instance was never registered, are logged and
     * swallowed; the instance itself is kept for later reuse.
     */
    public static void unregister(BaseTrackingService app) {
        if (app == null) {
            return;
        }
        if (instance == null) {
            return;
        }
        try {
            app.unregisterReceiver(instance);
        } catch (Exception ex) {
            DiagnosticLogger.verbose(TAG, "err unr st");
        }
    }

    /**
     * The diags string exists only for logging: a missing networkInfo extra makes getDetailedState
     * throw, which is caught, and diags stays "". The decision uses the active network passed in,
     * not the intent's extra.
     */
    private void handleNetworkChange(String networkName, boolean connectedOrConnecting, ActionGroup actionGroup, Intent intent, NetworkInfo networkInfo) {
        String diags = "";
        try {
            NetworkInfo passedInInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
            NetworkInfo.DetailedState ds = passedInInfo.getDetailedState();
            String ei = passedInInfo.getExtraInfo();
            String er = passedInInfo.getReason();
            String bssid = intent.getStringExtra("bssid");
            diags = "ds: " + ds + " ei:" + ei + " er:" + er + " bssid:" + bssid;
        } catch (Throwable tb) {
            DiagnosticLogger.verbose(TAG, "FLO-650 error ", tb);
        }

        boolean honouringTrigger = false;
        //For instance, these following items only care about wifi
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && connectedOrConnecting) {
            switch (actionGroup) {
                case GROUP_WIFI:
                    //Only on wifi events
                    honouringTrigger = true;
                    DiagnosticLogger.verbose(TAG, "FLO-650 honored sync trigger details name: " + networkName + " connectedOConnecting " + connectedOrConnecting + " actiongroup " + actionGroup + " diags " + diags);
                    // The "honored" log above is written before the debounce in triggerSync, so a
                    // trigger logged here can still be dropped.
                    triggerSync();
                    break;
                default:
                    honouringTrigger = false;
                    break;
            }
        }
        if (!honouringTrigger)
            DiagnosticLogger.verbose(TAG, "FLO-650 ignored sync trigger details name: " + networkName + " connectedOConnecting " + connectedOrConnecting + " actiongroup " + actionGroup + " diags" + diags);
    }

    /**
     * The debounce runs first and stores its timestamp even when app or core is null, so such a
     * trigger still uses up the window.
     */
    private void triggerSync() {
        boolean shouldHonor = shouldHonorTrigger();
        if (!shouldHonor) {
            return;
        }
        if (app != null) {
            TelematicsCore core = app.getCore();
            if (core != null) {
                core.getUploadMonitor().triggerUploads(false);
            }
        }
    }
     /**
      * Creates the shared instance only if it is missing; from API 33 the overload with a flag is
      * used and the receiver is registered as exported.
      */
     public static void register(BaseTrackingService app) {
        if (app == null) {
            return;
        }
        if (instance == null) {
            //Create the receiver if it does not exist yet
            createInstance(app);
        }
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(instance, ifilter, Context.RECEIVER_EXPORTED);
            } else {
                app.registerReceiver(instance, ifilter);
            }
        } catch (Exception ex) {
            DiagnosticLogger.warn(TAG, "Could not register stb", ex);
        }
     }

     /**
      * Replaces any existing instance without unregistering it.
      */
     public static void createInstance(BaseTrackingService app) {
         if (app == null) {
             return;
         }
        instance = new SyncTriggerReceiver(app);
     }
}
