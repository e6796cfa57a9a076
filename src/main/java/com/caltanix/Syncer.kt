/*
 * Runs SyncerSpec tasks on a background coroutine scope and keeps a wake-up scheduled through
 * WakeScheduler. Specs are added with enqueueSpecs, each wake runs syncAll through onWake, and
 * syncAll registers the next wake at the shortest spec interval, capped at twelve hours. No wake
 * is registered until an enqueueSpecs call passes wakeup = true.
 */
package com.caltanix

import android.content.Context
import com.symeria.DiagnosticLogger
import com.tormeria.WakeScheduler
import com.tormeria.WakeWatcher
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class Syncer @Inject constructor(
    private val context: Context,
    @Named(value = "coreBackgroundCoroutineScope")
    private val coroutineScope: CoroutineScope,

    private val wakeUpManager: WakeScheduler,
) : WakeWatcher {
    companion object {
        val defaultIntervalMillis = TimeUnit.HOURS.toMillis(12)
    }

    override fun onWake() {
        // Only the first wake forces every spec, because getAndSet flips the flag to false and
        // nothing sets it back.
        coroutineScope.launch {
            try {
                syncAll(syncAllPending.getAndSet(false))
            } catch (e: Exception) {
                DiagnosticLogger.error("Syncer", "Exception while running background syncAll", e)
            }
        }
    }

    private val syncerSpecs = mutableListOf<SyncerSpec>()

    private var wakeDelayMillis = defaultIntervalMillis

    private var wakeupRequested = false

    private fun scheduleWakeUp() {
        // Until wake-ups are requested, syncAll finishes without registering another one.
        if (wakeupRequested) {
            wakeUpManager.register(context, this, wakeDelayMillis, "Syncer")
        }
    }

    fun enqueueSpecs(specs: List<SyncerSpec>?, wakeup: Boolean) {
        if (!specs.isNullOrEmpty()) {
            syncerSpecs.addAll(specs)
        }

        if (wakeup) {
            // The first wake comes after 15 seconds, and the delay is restored at once so later
            // rounds start from twelve hours.
            wakeDelayMillis = 15000
            wakeupRequested = true
            scheduleWakeUp()
            wakeDelayMillis = defaultIntervalMillis
        }
    }

    /**
     * Check each SyncerSpec, returning the total number that actually execute a sync
     */
    private suspend fun syncAll(forced: Boolean): Int {
        DiagnosticLogger.info("Syncer", "syncAll (forced = $forced)")
        var total = 0

        wakeDelayMillis = defaultIntervalMillis

        for (spec in syncerSpecs) {
            val result = syncSpec(spec, forced)
            // Any result other than -1 counts toward the total.
            if (result == -1) {
                // skipped due to already synced
            } else {
                total += 1
            }

            val interval = spec.getIntervalMillis()
            // Zero means no interval, and anything above the current delay is ignored, so
            // intervals 0, 6 h and 1 h give a next wake after 1 h.
            if ((interval != 0L) && (interval < wakeDelayMillis)) {
                wakeDelayMillis = interval
            }
        }

        scheduleWakeUp()

        return total
    }

    fun launchSyncSpec(syncerSpec: SyncerSpec, forced: Boolean) {
        coroutineScope.launch {
            try {
                syncSpec(syncerSpec, forced)
            } catch (e: Exception) {
                DiagnosticLogger.info("Syncer", "single sync failure", e)
            }
        }
    }

    /**
     * Execute the sync on one SyncerSpec, returning the result, or -1 if skipped.
     */
    private suspend fun syncSpec(syncerSpec: SyncerSpec, forced: Boolean): Int {
        // isSyncDue is true while the last recorded sync is under ten minutes old, so such specs
        // run only when forced.
        if (syncerSpec.isSyncDue() && !forced) {
            // skipped due to already synced
            return -1
        }

        if (!syncerSpec.shouldSync()) {
            return -1
        }

        val total = syncerSpec.performSync()

        // The time is stored only after performSync returns, so a sync that throws is tried again
        // on the next round.
        syncerSpec.recordSyncTime()

        return total
    }

    private val syncAllPending = AtomicBoolean(true)
}
