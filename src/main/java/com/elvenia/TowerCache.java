/*
 * Keeps a statically shared, persisted list of recently seen cell towers and decides on each tower
 * change whether an event should be raised. checkAndUpdate loads the list lazily through
 * initCache, then moves the current id's entry to the end with a fresh time and location. On a
 * miss it trims the oldest entries, and it saves once enough updates have accumulated. Ids passed
 * in can become stored blacklist candidates. applyBlacklist later flags the matching cached towers
 * and clears the candidates, and whitelistAll clears every flag.
 */
package com.elvenia;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melrefen.PersistentCacheManager;
import com.common.JourneyUtils;
import com.common.SharedConfig;
import com.symeria.DiagnosticLogger;
import com.drarorio.core.TelematicsCore;
import com.zenbevex.Clocks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TowerCache {

    /**
     * Null until initCache first runs. The list is kept oldest-first because each update removes
     * the tower and appends it at the end, which is why trimTo drops entries from index 0.
     */
    private static List<CellTower> towers;
    private static int MAX_TOWERS = SharedConfig.getCellTowerCacheSize();
    private static int PURGE_THRESHOLD = SharedConfig.getCellPurgeThreshold();
    /**
     * Counts checkAndUpdate calls since the last save. A save happens once it reaches
     * PURGE_THRESHOLD, and saveCache resets it to 0.
     */
    private static int pendingWrites = 0;
    /**
     * When non-null, the check returns this value without loading, updating or saving the cache
     * and without touching the candidates.
     */
    public static Boolean forcedResult = null;

    /**
     * Records the given cell tower in the cache and tells whether it should raise an event.
     * Returns true on a cache miss, or when the cached tower is not blacklisted and is
     * either expired or not near its cached location; such towers are also added to the
     * blacklist candidates.
     *
     * @param core   context
     * @param cellId string
     * @return boolean
     */
    public static synchronized boolean checkAndUpdate(TelematicsCore core, String cellId) {
        if (forcedResult != null) {
            return forcedResult;
        }

        boolean foundInCache = false;

        if (core == null) {
            DiagnosticLogger.debug("TowerCache", "checkAndUpdateCache: core is null");
            return false;
        }

        // While logging is active, the id is recorded as a candidate whatever the outcome below,
        // so it may be recorded twice in one call.
        if (core.getLoggingState().isActive()) {
            addToBlacklist(cellId, core);
        }

        // Counted before loading, so this call itself counts toward the save threshold.
        pendingWrites++;
        initCache(core);

        List<CellTower> reduced = new ArrayList<>();
        CellTower previousCandidate;
        long now = Clocks.monotonicMillis();
        CellTower newCached = new CellTower(cellId,
                now,
                lastKnownLocation(core)
        );

        // Set when the event is suppressed: the cached tower is blacklisted, or it is unexpired
        // and within the accuracy distance.
        boolean retainState = false;

        for (CellTower tower : towers) {
            // Each cached entry with this id is left out of reduced, and newCached takes its place
            // at the end with the current time and location. Only the blacklist flag carries over
            // from the old entry.
            if (tower.sameTower(newCached)) {
                DiagnosticLogger.info("TowerCache", "Tower found in cache");
                previousCandidate = tower;

                if (previousCandidate.isBlacklisted()) {
                    DiagnosticLogger.info("TowerCache", "Tower is blacklisted in cache, overriding Auto Start and retaining blacklisted status");
                    newCached.setBlacklisted(true);
                    retainState = true;
                } else {
                    if (!previousCandidate.isExpired(now)) {

                        // Compares the coordinates recorded when the tower was last seen with the
                        // current last-known position.
                        if (!isNearby(previousCandidate, newCached, core)) {
                            DiagnosticLogger.info("TowerCache", "Tower is not too close or had no known location, is not expired and not blacklisted, updating and suggesting autostart");
                        } else {
                            DiagnosticLogger.info("TowerCache", "Tower is too close, updating but suppressing autostart");
                            retainState = true; // carry through any state
                        }
                    } else {
                        DiagnosticLogger.info("TowerCache", "Tower is expired and not blacklisted. Updating and suggesting autostart");
                    }
                }

                foundInCache = true;

            } else {
                reduced.add(tower);
            }
        }

        if (!foundInCache) {
            // A miss jumps the counter to the threshold, forcing a save in this same call.
            pendingWrites = PURGE_THRESHOLD;
            DiagnosticLogger.info("TowerCache", "Adding due to Cache Miss for " + cellId);
            MAX_TOWERS = SharedConfig.getCellTowerCacheSize();
            log("MAX_TOWERS = " + MAX_TOWERS);
            // Leaves room for newCached. For example, with MAX_TOWERS 50 and 50 other entries, the
            // oldest one is dropped, giving 49 plus the new tower.
            trimTo(reduced, MAX_TOWERS - 1);// 1 for the new element
        }

        log("Refreshing static cache");
        // Rebuilt in place, so the static list object stays the same.
        towers.clear();
        towers.addAll(reduced);
        towers.add(newCached);

        if (pendingWrites >= PURGE_THRESHOLD) {
            saveCache(core);
        }

        reportTower(newCached, now, foundInCache);

        // Only outcomes that raise an event add the id as a candidate here.
        if (!foundInCache || !retainState) {
            addToBlacklist(cellId, core);
        }

        return !foundInCache || !retainState;
    }

    private static Location lastKnownLocation(TelematicsCore core) {
        try {
            if (core != null && core.getHost() != null) {
                Object manager = core.getHost().getSystemService(Context.LOCATION_SERVICE);
                if (manager != null) {
                    // Reads only the GPS provider's cached fix and never requests a new one. A
                    // missing permission is logged and gives null, which the CellTower constructor
                    // turns into 0,0.
                    return ((LocationManager) manager).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
        } catch (SecurityException e) {
            DiagnosticLogger.error("TowerCache", "Failing to retrieve getLastKnownLocation - security exception!");
        }
        return null;
    }

    /**
     * Reloads the limits and, on first use, restores the cache from persistent storage.
     *
     * @param core injected
     */
    private static synchronized void initCache(TelematicsCore core) {
        if (core == null) {
            log("initCache:Core is null");
            return;
        }

        // The limits are re-read from SharedConfig on every call, even after the list has been
        // loaded.
        MAX_TOWERS = SharedConfig.getCellTowerCacheSize();
        PURGE_THRESHOLD = SharedConfig.getCellPurgeThreshold();

        if (towers != null) {
            return;
        }
        log("Restoring cell tower cache");

        // Assigned before the try, so a storage failure still leaves a non-null list and later
        // calls skip restoring.
        towers = new ArrayList<>();

        try {

            // clean up old key if exists.
            if (PersistentCacheManager.getCache(core).contains("towerCache")) {
                PersistentCacheManager.getCache(core).remove("towerCache");
            }

            // A missing key gives null and therefore an empty list.
            towers = CellTower.deserializeAll(PersistentCacheManager.getCache(core).getString("cellTowerCache", null));
            // Keeps the newest MAX_TOWERS entries by dropping entries from the front.
            trimTo(towers, MAX_TOWERS);

            long now = Clocks.monotonicMillis();
            for (CellTower tower : towers) {
                // Stored timestamps later than the current clock value are pulled down to now, so
                // now minus a restored timestamp is never negative.
                tower.setTimestamp(Math.min(now, tower.getTimestamp()));
            }
            DiagnosticLogger.info("TowerCache", "Restored cache with " + towers.size() + " elements");
        } catch (Throwable t) {
            DiagnosticLogger.error("TowerCache", "Error getting stored tower cache", t);
        }
    }

    private static synchronized void saveCache(TelematicsCore core) {
        log("Serializing and saving cache");
        // The counter resets before the write, so a failed write is not retried until the
        // threshold is reached again.
        pendingWrites = 0;
        try {
            PersistentCacheManager.getCache(core).storeString("cellTowerCache", CellTower.serializeAll(towers));
        } catch (Throwable t) {
            DiagnosticLogger.warn("TowerCache", "Error getting persistent cache", t);
        }
    }

    public static synchronized void whitelistAll(TelematicsCore core) {
        initCache(core);
        try {
            for (CellTower cellTower : towers) {
                cellTower.setBlacklisted(false);
            }
            log("WhiteListed All");
        } catch (Exception ignoreCopyException) {
            // ignored
        }
        saveCache(core);
    }

    private static synchronized void addToBlacklist(String cellId, TelematicsCore core) {
        Set<String> migrations = new HashSet<>();
        try {
            // Reads the stored candidate set, adds the id and writes the set back. Any failure is
            // swallowed, and the log then reports the size of the local set.
            migrations = PersistentCacheManager.getCache(core).getStringSet("blackListCandidates", migrations);
            migrations.add(cellId);
            PersistentCacheManager.getCache(core).putStringSet("blackListCandidates", migrations);

        } catch (Exception e) {
            // ignored
        }

        log("Added to the blacklist. Size is "+migrations.size());
    }

    /**
     * Blacklists every cached tower that is among the stored blacklist candidates,
     * then clears the candidates.
     *
     * @param core context
     */
    public static synchronized void applyBlacklist(TelematicsCore core) {
        initCache(core);
        try {
            Set<String> migrations = new HashSet<>();

            migrations = PersistentCacheManager.getCache(core).getStringSet("blackListCandidates", migrations);

            // Each candidate id is compared with every cached tower, and all towers with that id
            // are flagged. Candidates with no cached tower have no effect.
            for (String bad : migrations) {
                for (CellTower tower : towers) {
                    if (tower.matchesId(bad)) {
                        tower.setBlacklisted(true);
                    }
                }
            }

            log("Attempted to blacklist: " + migrations.size());
            // Candidates are cleared even when none of them matched a cached tower.
            PersistentCacheManager.getCache(core).putStringSet("blackListCandidates", new HashSet<String>());
        } catch (Exception e) {
            // ignored
        }

        saveCache(core);
    }

    /**
     * Tells whether the cached cell tower and the new one are close to each other.
     *
     * @param candidate best match from the cache
     * @param cached    detected cell tower
     * @param core      environment to get location
     * @return are the cell towers near to each other
     */
    private static boolean isNearby(CellTower candidate, CellTower cached, TelematicsCore core) {
        if (candidate == null || cached == null || core == null) {
            log("Either tower has no location or no core, pretend its not proximate");
            return false;
        }

        float[] results = new float[1];
        // Uses the platform's distance in metres and compares it with the configured accuracy. For
        // example, towers 80 m apart with a limit of 100 count as near; at 100 m or more they
        // count as far.
        Location.distanceBetween(
                candidate.getLatitude(), candidate.getLongitude(),
                cached.getLatitude(), cached.getLongitude(),
                results
        );

        if (results[0] < SharedConfig.getMaxLocationAccuracy()) {
            log("Tower is near");
            return true;
        }

        log("Tower is far");
        return false;
    }

    private static void reportTower(CellTower tower, long monotonic, boolean foundInCache) {
        JourneyUtils.logTowerSwitch(
                monotonic,
                tower.getCellId(),
                String.valueOf(foundInCache),
                tower.getLatitude(),
                tower.getLongitude()
        );
    }

    private static void trimTo(List<CellTower> towers, int count) {
        // Removes entries from index 0, the oldest end, and a count of zero or less empties the
        // list.
        while (towers.size() > count) {
            towers.remove(0);
        }
    }

    private static void log(String text) {
        if (DiagnosticLogger.isLoggable(8)) {
            DiagnosticLogger.verbose("TowerCache", text);
        }
    }
}
