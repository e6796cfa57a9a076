/*
 * Decides whether suppression may go ahead on the current Wi-Fi access point, keyed by BSSID,
 * against a blacklist kept in PersistentCacheManager. evaluateSuppression checks the connection;
 * an access point not on the blacklist gets a fresh numeric id held in ssidById. blacklistAp later
 * takes that id, adds its BSSID to the blacklist, persists it and starts a 20-minute timer that
 * isThrottled reports on. clearBlacklist stops the timer, then empties and persists the list,
 * which is loaded lazily once and kept in memory.
 */
package com.zennora;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.collection.SparseArrayCompat;

import com.melrefen.PersistentCacheManager;
import com.drarorio.core.TelematicsCore;
import com.symeria.DiagnosticLogger;
import com.zenbevex.SimpleTimer;

import java.util.HashSet;
import java.util.Set;

public class WifiSuppressionManager {

    /**
     * Maps ids handed out by registerSsid to the BSSID seen then; this class never removes
     * entries.
     */
    private SparseArrayCompat<String> ssidById = new SparseArrayCompat<>();
    private WifiSuppressionManager.BlacklistStore blacklistStore = new WifiSuppressionManager.BlacklistStore();
    /**
     * Incremented before use, so the first id handed out is 2; an id of 0 in a result means none
     * was assigned.
     */
    private int nextId = 1;
    /**
     * Only the getter and setter touch this value within the class.
     */
    private int suppressionState;
    /**
     * Twenty-minute window started by blacklistAp; isThrottled is true only while it runs and has
     * not timed out.
     */
    private SimpleTimer rateLimiter = new SimpleTimer().addMinutes(20L);

    public SuppressionResult evaluateSuppression(TelematicsCore sdk) {

        if (sdk != null) {
            WifiSuppressionManager.WifiConnectionState wifiState = this.currentWifiState(sdk.getHost());

            if (wifiState.isConnected()) {
                return registerSsid(wifiState.getBssid(), sdk);
            } else {
                return new WifiSuppressionManager.SuppressionResult(true, false, 0);
            }
        } else {
            // A null core gives the same result as being off Wi-Fi.
            return new WifiSuppressionManager.SuppressionResult(true, false, 0);
        }
    }

    public boolean isThrottled() {
        return rateLimiter.isRunning() ? !rateLimiter.isTimedOut() : false;
    }

    public void clearBlacklist(TelematicsCore sdkInterface) {
        // Stopping the timer ends any throttle at once.
        rateLimiter.stop();
        blacklistStore.getBlacklist(sdkInterface).clear();
        persistBlacklist(sdkInterface);
    }

    /**
     * Synchronized on this manager; a failed write is only logged, so the in-memory set and the
     * stored set can differ until a later write succeeds.
     */
    private synchronized void persistBlacklist(TelematicsCore sdkInterface) {
        try {
            PersistentCacheManager.getCache(sdkInterface).putStringSet("com.drarorio.flo.autostartstop.wifisuppression.blacklist", blacklistStore.getBlacklist(sdkInterface));
        } catch (Throwable t) {
            DiagnosticLogger.warn("WifiSuppressionManager", "Error persisting blacklist", t);
        }

    }

    public void blacklistAp(int suppressionId, TelematicsCore sdkInterface) {
        // The timer starts even when the id is unknown and nothing gets added.
        rateLimiter.start();
        // The stored value is the BSSID that registerSsid saved, despite the variable name.
        String ssid = ssidById.get(suppressionId);
        if (ssid != null) {
            blacklistStore.getBlacklist(sdkInterface).add(ssid);
            DiagnosticLogger.info("WifiSuppressionManager", "Blacklisted an AP. SSID: " + ssid);
            persistBlacklist(sdkInterface);
        } else {
            DiagnosticLogger.warn("WifiSuppressionManager", "Blacklisting failed as the id was not recognised");
        }
    }

    private WifiSuppressionManager.SuppressionResult registerSsid(String bssid, TelematicsCore sdkInterface) {
        // A blacklisted BSSID gives succeeded false, blacklisted true and no id.
        if (blacklistStore.getBlacklist(sdkInterface).contains(bssid)) {
            return new WifiSuppressionManager.SuppressionResult(false, true, 0);
        } else {
            // With nextId at 1 the first new access point gets 2, the next 3; the same BSSID seen
            // twice gets two ids.
            ++this.nextId;
            this.ssidById.put(this.nextId, bssid);
            return new WifiSuppressionManager.SuppressionResult(true, true, this.nextId);
        }
    }

    private WifiSuppressionManager.WifiConnectionState currentWifiState(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only an active, connected Wi-Fi network counts; mobile data or no network gives not
            // connected with bssid "unset".
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                String bssid = wifiManager.getConnectionInfo().getBSSID();
                return new WifiSuppressionManager.WifiConnectionState(true, bssid);
            } else {
                return new WifiSuppressionManager.WifiConnectionState(false, "unset");
            }
        } catch (Exception ex) {
            DiagnosticLogger.warn("WifiSuppressionManager", "Error while checking Wifi Connection", ex);
            return new WifiSuppressionManager.WifiConnectionState(false, "error");
        }
    }

    public int getSuppressionState() {
        return suppressionState;
    }

    public void setSuppressionState(int suppressionState) {
        this.suppressionState = suppressionState;
    }

    private class BlacklistStore {
        Set<String> entries;

        public Set<String> getBlacklist(TelematicsCore sdkInterface) {
            // The first call loads the stored set, falling back to an empty HashSet on error;
            // later calls return that same set, which callers modify directly.
            if (entries == null) {
                try {
                    entries = PersistentCacheManager.getCache(sdkInterface).getStringSet("com.drarorio.flo.autostartstop.wifisuppression.blacklist", new HashSet<>());
                } catch (Throwable t) {
                    entries = new HashSet<>();
                    DiagnosticLogger.warn("WifiSuppressionManager", "Error initialising suppression blacklist", t);
                }
            }
            return entries;
        }
    }

    public class WifiConnectionState {
        String bssid;
        boolean connected;

        WifiConnectionState(boolean connected, String bssid) {
            this.connected = connected;
            this.bssid = bssid;
        }

        public String getBssid() {
            return bssid;
        }

        public boolean isConnected() {
            return connected;
        }
    }

    /**
     * evaluateSuppression yields three combinations: (true, false, 0) off Wi-Fi or with no core,
     * (false, true, 0) for a blacklisted BSSID, and (true, true, id) for a newly registered one.
     */
    public class SuppressionResult {
        boolean succeeded;
        boolean blacklisted;
        int suppressionId;

        SuppressionResult(boolean succeeded, boolean blacklisted, int suppressionId) {
            this.succeeded = succeeded;
            this.suppressionId = suppressionId;
            this.blacklisted = blacklisted;
        }

        public int getSuppressionId() {
            return suppressionId;
        }

        public boolean isSucceeded() {
            return succeeded;
        }

        public boolean isBlacklisted() {
            return blacklisted;
        }
    }
}
