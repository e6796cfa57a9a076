/*
 * Base class for one sync task, where subclasses give a key, an interval and the sync work. The
 * last sync time is kept in shared preferences under "last_sync_" plus that key.
 */
package com.caltanix

import android.content.SharedPreferences
import com.core.CorePreferences
import com.zenbevex.Clocks
import com.zenbevex.SimpleTimer

abstract class SyncerSpec(
    corePrefs: CorePreferences,
) {
    private val preferences: SharedPreferences =
        corePrefs.preferences

    abstract fun getSyncKey(): String
    abstract fun getIntervalMillis(): Long

    fun isSyncDue(): Boolean {
        val timestamp: Long = preferences.getLong("last_sync_${getSyncKey()}", -1)
        // False when no time was ever stored; otherwise true until ten minutes have passed since
        // the stored time.
        return ((timestamp != -1L) &&
                !SimpleTimer.isExpired(timestamp, SyncDefaults.delayMillis, Clocks.wallClockMillis()))
    }

    fun recordSyncTime() {
        preferences
            .edit()
            .putLong("last_sync_${getSyncKey()}", Clocks.wallClockMillis())
            .apply()
    }

    abstract suspend fun shouldSync(): Boolean

    abstract suspend fun performSync(): Int
}
