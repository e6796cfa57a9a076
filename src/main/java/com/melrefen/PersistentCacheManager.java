/*
 * Hands out one process-wide PersistentCache, created lazily by the first getCache call from the
 * Context given then; later contexts are ignored. If construction throws, the error is logged,
 * StoreException is raised, and the next call tries again. Both overloads hold the class lock.
 */
package com.melrefen;

import android.content.Context;

import com.drarorio.core.TelematicsCore;
import com.symeria.DiagnosticLogger;

/**
 * Create a singleton instance of a {@link PersistentCache}
 */
public class PersistentCacheManager {
    private static PersistentCache instance;

    public static synchronized PersistentCache getCache(TelematicsCore core) throws StoreException {
        return getCache(core.getHost());
    }

    public static synchronized PersistentCache getCache(Context context) throws StoreException {
        if (instance == null) {
            try {
                instance = new PersistentCache(context);
            }
            catch (Throwable e) {
                DiagnosticLogger.error("PersistentCacheManager", "Error creating persistent cache!", e);
            }
        }

        if (instance == null) {
            throw new StoreException();
        }

        return instance;
    }
}
