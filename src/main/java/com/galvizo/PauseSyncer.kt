/*
 * Builds a sync count from the pause tracker. Resume records are added only on the first sync or
 * after markSyncNeeded sets the companion flag, which every instance shares.
 */
package com.galvizo

import com.core.CorePreferences
import com.caltanix.Syncer
import com.caltanix.SyncerSpec
import com.di2.openCoreScope
import com.dalvetec.BatteryPauseTracker
import javax.inject.Inject

class PauseSyncer(corePrefs: CorePreferences) : SyncerSpec(corePrefs) {

    companion object {
        /**
         * This starts true, so the first performSync in the process also counts resume records.
         */
        private var needsSync = true

        @JvmStatic
        fun markSyncNeeded() {
            needsSync = true
        }
    }

    init {
        openCoreScope().inject(this)
    }

    @Inject
    lateinit var pauseRepo: BatteryPauseTracker

    override fun getSyncKey() = "pause"
    override fun getIntervalMillis() = Syncer.defaultIntervalMillis

    override suspend fun shouldSync(): Boolean = true

    override suspend fun performSync(): Int {
        var count = pauseRepo.getPauseCount()

        // Resume records are only fetched when nothing was paused or a sync was requested
        if (count == 0 || needsSync) {
            count += pauseRepo.getResumeCount()
            // Clearing the flag here makes later syncs add only pause counts, unless some of those
            // counts are zero.
            needsSync = false
        }
        return count
    }
}
