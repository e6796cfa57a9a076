/*
 * Turns Android cell location callbacks into tower-change events for the hub. Each cell is reduced
 * to a pipe-separated key and checked with TowerCache; when that check returns true, it also goes
 * through the wifi suppression check in shouldAutostart. The previous key and the time of the last
 * change are kept in fields and mirrored to the persistent cache, and they are reloaded lazily
 * while the fields still hold their unset values. The first change with no known previous cell
 * only records state; later accepted changes tell the hub whether the switch rate reaches the
 * threshold.
 */
package com.calnetia;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.melrefen.PersistentCacheManager;
import com.elvenia.TowerCache;
import com.core.BaseTrackingService;
import com.velrovik.Logger;
import com.zalneren.UploadSession;
import com.drarorio.core.TelematicsCore;
import com.zenbevex.Clocks;
import com.zennora.WifiSuppressionManager;

/**
 * Listens to cell tower changes and dispatches them up the chain
 */

public final class CellTowerSensor extends SensorBase {

    /**
     * Set by onStart and cleared by onDestroy; every cache access and the TowerCache check go
     * through its core.
     */
    private BaseTrackingService context;
    private UploadSession callback;
    private TelephonyManager telephony;

    // Minimum rate of tower switches per minute to trigger auto start
    private final double MIN_RATE_PER_MINUTE = 0.00000100;
    /**
     * Sentinel meaning no previous cell is known; getOldCell keeps reloading from the cache while
     * oldCell holds it.
     */
    private final String UNSET = "unset";

    private final String KEY_OLD_CELL = "com.drarorio.flo.keyoldcell";
    private final String KEY_LAST_READ = "com.drarorio.flo.keycelllastread";
    /**
     * Zero doubles as the not-yet-loaded marker, so getLastRead keeps consulting the cache while
     * lastRead is zero.
     */
    private final long DEFAULT_LAST_READ = 0;
    private String oldCell = UNSET;

    private long lastRead = DEFAULT_LAST_READ;
    private final String UNKNOWN_CELL = "UnknownCellType";

    // Assign the listener implementation to receive cell location events
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCellLocationChanged(CellLocation location) {
            // hub is nulled at shutdown and context in onDestroy, so callbacks arriving afterwards
            // raise NullPointerException and are dropped here.
            try {
                onCellChanged(location);
            } catch (NullPointerException e) {
                // Possible race condition, ignore
            }
        }
    };

    private boolean isOldCellUnset() {
        return getOldCell().equals(UNSET);
    }

    /**
     * A failed cache read leaves the field at UNSET, so the next call retries the read.
     */
    private String getOldCell() {
        if (oldCell.equals(UNSET)) {
            try {
                oldCell = PersistentCacheManager.getCache(context.getCore()).getString(KEY_OLD_CELL, UNSET);
                Logger.verbose("DSDPhoneStateListener", "Got old cell from cache");
            } catch (Exception e) {
                Logger.verbose("DSDPhoneStateListener", "Error retrieving old cell");
            }
        }
        return oldCell;
    }

    /**
     * Returns true only when a core with a host exists and the wifi suppression check succeeds. A
     * failed check applies the tower blacklist and returns false. A successful result that is also
     * blacklisted stores its suppression id with the manager before returning true.
     */
    private boolean shouldAutostart() {

        boolean shouldAutostart = false;
        TelematicsCore core = context.getCore();
        if (core == null || core.getHost() == null) {
            Logger.info("DSDPhoneStateListener", "Unable to run suppression check - missing service/core");
        } else {
            WifiSuppressionManager wifiSuppressionManager = core.getWifiSuppressionManager();
            WifiSuppressionManager.SuppressionResult result = wifiSuppressionManager.evaluateSuppression(core);
            if (!result.isSucceeded()) {
                Logger.info("DSDPhoneStateListener", "AC-740 autostart suppressed by wifi. Suppressing and blacklisting.");
                TowerCache.applyBlacklist(core);
            } else {
                Logger.info("DSDPhoneStateListener", "AC-740 autostart not suppressed by wifi. Allowing.");

                if (result.isBlacklisted()) {
                    wifiSuppressionManager.setSuppressionState(result.getSuppressionId());
                }

                shouldAutostart = true;
            }
        }

        return shouldAutostart;
    }

    @Override
    protected void onStop(BaseTrackingService service) {
        try {
            if (telephony != null) {
                telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (SecurityException e) {
            Logger.error("DSDPhoneStateListener", "Could not cancel listening for cell location - SecurityException!");
        }
    }

    @Override
    protected void onStart(BaseTrackingService service, UploadSession callback) {
        this.context = service;
        this.callback = callback;
        this.telephony = (TelephonyManager)service.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without the needed permission this throws SecurityException. The exception is only
            // logged, and the sensor still counts as started.
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CELL_LOCATION);
        } catch (SecurityException e) {
            Logger.error("DSDPhoneStateListener", "Could not listen for cell location - SecurityException!");
        }
    }

    public long getLastRead() {
        if (lastRead == DEFAULT_LAST_READ) {
            try {
                lastRead = PersistentCacheManager.getCache(context.getCore()).getLong(KEY_LAST_READ, DEFAULT_LAST_READ);
            } catch (Exception e) {
                // keep the in-memory value
            }
        }
        return lastRead;
    }

    private void onCellChanged(CellLocation currentCell) {

        String cellProperties = cellToString(currentCell);

        Logger.verbose("DSDPhoneStateListener", "In onCellLocationChanged. CurrentCell is " + currentCell
            + ", manager is " + hub.toString());
        long currentTime = Clocks.wallClockMillis();

        // Only a true result here leads to the wifi check. Otherwise shouldAutostart stays false,
        // and the change is stored without notifying the hub.
        boolean checkCellSuppressed = TowerCache.checkAndUpdate(context.getCore(), cellProperties);

        boolean shouldAutostart = false;
        if (checkCellSuppressed) {
            shouldAutostart = shouldAutostart();
        }

        if (!isOldCellUnset()) {
            if (shouldAutostart) {
                // The rate is one switch over the minutes since the last change. For example,
                // 120000 ms gives 2.0 minutes and a rate of 0.5 per minute. If no time has passed,
                // minutes is 0 and the rate stays 0, so the hub is told false.
                long timeDifference = currentTime - getLastRead();
                double minutes = (double) timeDifference / 60000.0;
                double rate = 0;
                if (minutes != 0) {
                    rate = 1.0 / minutes;
                }
                // The time and key are stored before notifying the hub, so the next change
                // measures its rate from this one.
                saveLastRead(currentTime);
                saveOldCell(cellProperties);
                Logger.verbose("DSDPhoneStateListener", "DL-917 Cell changed, now " + cellProperties + " " +
                        currentTime + " Cell Switches Per Minute: " + rate);
                hub.onCellTowerChanged(rate >= MIN_RATE_PER_MINUTE);
            } else {
                Logger.verbose("DSDPhoneStateListener","Tower not accepted for autostart");
                saveLastRead(currentTime);
                saveOldCell(cellProperties);
            }
        } else {
            // Init tower cache
            saveLastRead(currentTime);
            saveOldCell(cellProperties);
        }
    }

    private String cellToString(CellLocation currentCell) {

        // Null locations and location types other than GSM or CDMA keep this placeholder, so they
        // all share one key.
        String cellProperties = UNKNOWN_CELL;
        if (currentCell != null) {
            try {
                if (currentCell instanceof GsmCellLocation) {
                    GsmCellLocation cG = (GsmCellLocation) currentCell;
                    StringBuilder cellBuilder = new StringBuilder();
                    // A GSM key holds the type, cell id and area code; for example, cid 1234 and
                    // lac 56 give "GSM|1234|56|".
                    cellBuilder.append("GSM");
                    cellBuilder.append("|");
                    cellBuilder.append(String.valueOf(cG.getCid()).trim());
                    cellBuilder.append("|");
                    cellBuilder.append(String.valueOf(cG.getLac()).trim());
                    cellBuilder.append("|");
                    cellProperties = cellBuilder.toString();
                } else if (currentCell instanceof CdmaCellLocation) {
                    CdmaCellLocation cG = (CdmaCellLocation) currentCell;
                    StringBuilder cellBuilder = new StringBuilder();
                    // A CDMA key adds the network and system ids and the base station coordinates,
                    // each followed by a pipe.
                    cellBuilder.append("CDMA");
                    cellBuilder.append("|");
                    cellBuilder.append(String.valueOf(cG.getBaseStationId()).trim());
                    cellBuilder.append("|");
                    cellBuilder.append(String.valueOf(cG.getNetworkId()).trim());
                    cellBuilder.append("|");
                    cellBuilder.append(String.valueOf(cG.getSystemId()).trim());
                    cellBuilder.append("|");
                    cellBuilder.append(String.valueOf(cG.getBaseStationLatitude()));
                    cellBuilder.append("|");
                    cellBuilder.append(String.valueOf(cG.getBaseStationLongitude()));
                    cellBuilder.append("|");
                    cellProperties = cellBuilder.toString();
                }
            } catch (Throwable e) {
                // An error while reading the cell fields becomes a key holding the stack trace,
                // which is then stored and compared like any other key.
                cellProperties = "Cell_Error" + "_" + Logger.stackTrace(e);
            }
        }
        return cellProperties;
    }

    /**
     * The field is updated before persisting, so a failed write still leaves the in-memory key
     * current.
     */
    private void saveOldCell(String current) {
        try {
            oldCell = current;
            PersistentCacheManager.getCache(context.getCore()).storeString(KEY_OLD_CELL, oldCell);
        } catch (Exception e) {
            Logger.verbose("DSDPhoneStateListener", "Failed to persist current cell:"+e.getMessage());
        }
    }

    private void saveLastRead(long currentTime) {
        try {
            lastRead = currentTime;
            PersistentCacheManager.getCache(context.getCore()).putLong(KEY_LAST_READ, lastRead);
        } catch (Exception e) {
            Logger.verbose("DSDPhoneStateListener", "Failed to set last read:"+e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        context = null;
        callback = null;
        telephony = null;
    }
}
