/*
 * Runs an incremental journey sync for one target, keeping a separate last-sync time for each
 * trimmed target id. It asks the journey store for changes since that time and, on success, stores
 * the server's lastUpdated as the next starting point. That value is moved back one interval when
 * it lies close to the server time read before the query, so the next sync overlaps recent
 * changes. Errors are passed through and leave the stored time untouched.
 */
package com.database

import android.content.SharedPreferences
import com.app.di.DataResult
import com.callanix.TimeOffset
import com.core.CorePreferences
import com.symeria.DiagnosticLogger
import com.dalvetec.JourneyStore
import com.dalvetec.TargetType
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class JourneyListSyncer @Inject constructor(
    private val repo: JourneyStore,
    private var prefs: CorePreferences
) {
    companion object {
        private const val LAST_SYNC_KEY_FOR_USER = "PRECACHING_SERVER_SYNC_COMPLETE_AT"
        /**
         * 15 minutes is 900,000 ms, the overlap step used by adjustLastUpdated.
         */
        val syncInterval: Long = TimeUnit.MINUTES.toMillis(15)

        private fun readLastSyncTime(corePrefs: SharedPreferences, syncGuid: String): Long {
            // The key is the constant prefix plus the trimmed id, and a missing key reads as 0, so
            // the first sync starts from the beginning.
            val key = LAST_SYNC_KEY_FOR_USER + syncGuid
            return corePrefs.getLong(key, 0L)
        }

        /**
         * Example: with server time 10,000,000 and lastUpdated 9,500,000, the gap is 500,000,
         * which is at most 900,000, so 8,600,000 is returned. A lastUpdated of 8,000,000 has a gap
         * of 2,000,000 and is kept as is.
         */
        fun adjustLastUpdated(serverLastUpdated: Long, serverTimeBeforeQuery: Long): Long {
            var lastUpdated = serverLastUpdated
            // Within one sync interval of the server time, step the timestamp back by that interval.
            if (serverTimeBeforeQuery - lastUpdated <= syncInterval) {
                DiagnosticLogger.verbose(
                    "JourneyListSyncer",
                    "Reducing lastUpdated ${lastUpdated} by ${syncInterval}"
                )
                lastUpdated -= syncInterval
            }
            return lastUpdated
        }
    }

    suspend fun syncJourneys(
        target: TargetType,
        targetId: String,
        serverTime: TimeOffset
    ): DataResult<Boolean> {
        return syncJourneysWithLimit(target, targetId, serverTime, 20)
    }

    suspend fun syncJourneysWithLimit(
        target: TargetType,
        targetId: String,
        serverTime: TimeOffset,
        limitPerTransaction: Int
    ): DataResult<Boolean> {
        // This is written before the query, so it is recorded even when the sync fails.
        JourneySyncer.saveTimestamp(prefs, "syncprefs_last_syncalljourneys_execution")
        val syncGuid = targetId.trim()
        val lastSyncTime = readLastSyncTime(prefs.preferences, syncGuid)
        val serverTimeBeforeQuery = serverTime.currentTime()
        val result = repo.syncJourneys(lastSyncTime, target, targetId, limitPerTransaction)
        return when (result) {
            is DataResult.Success -> {
                saveLastSyncTime(
                    syncGuid, lastSyncTime,
                    result.data.lastUpdated, serverTimeBeforeQuery
                )
                DataResult.Success(result.data.gotUpdates)
            }
            is DataResult.Error -> DataResult.Error(result.error)

        }
    }

    private fun saveLastSyncTime(
        syncGuid: String,
        queryLastUpdated: Long,
        serverLastUpdated: Long,
        serverTimeBeforeQuery: Long
    ) {
        val newLastSyncTime = adjustLastUpdated(serverLastUpdated, serverTimeBeforeQuery)
        // Skips the write when the adjusted time equals the one the query used.
        if (queryLastUpdated == newLastSyncTime) {
            return
        }
        val editor = prefs.preferences.edit()
        editor.putLong(LAST_SYNC_KEY_FOR_USER + syncGuid, newLastSyncTime).apply()
    }


}
