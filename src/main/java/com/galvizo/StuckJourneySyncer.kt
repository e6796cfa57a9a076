/*
 * Declares a 24-hour interval and syncs only while the journey store reports unsynced journeys. A
 * sync clears each stored journey id from the event source and returns how many were cleared.
 */
package com.galvizo

import com.core.CorePreferences
import com.caltanix.SyncerSpec
import com.di2.openCoreScope
import com.dalvetec.JourneyEventSource
import com.dalvetec.JourneyStore
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StuckJourneySyncer(corePrefs: CorePreferences) : SyncerSpec(corePrefs) {

    init {
        openCoreScope().inject(this)
    }

    override fun getSyncKey() = "StuckJourneySyncer"
    override fun getIntervalMillis() = TimeUnit.HOURS.toMillis(24)

    @Inject
    lateinit var journeys: JourneyStore

    @Inject
    lateinit var details: JourneyEventSource

    override suspend fun shouldSync(): Boolean {
        return journeys.hasUnsyncedJourneys()
    }

    override suspend fun performSync(): Int {
        // The ids come from getAllJourneyIds, so the returned size equals the number of
        // clearJourney calls made.
        val stuck = journeys.getAllJourneyIds()
        stuck.forEach { details.clearJourney(it) }
        return stuck.size
    }
}
