/*
 * Checks the stored journeys on each wake and backs off while any journey is still unsynced or the
 * network is unusable. start registers a data-connection listener and an upload-monitor listener.
 * When a connection newly allows sync, or uploads go idle after completed journeys, the backoff is
 * reset and a check runs at once. Each run is a coroutine in the injected scope, and a new wake
 * cancels the previous one. On failure the sleep time doubles, from at least 30 minutes up to a 6
 * hour cap, and a wake is registered under the "journeysyncer" tag.
 */
package com.database

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.valtelor.governor.BackgroundGovernor
import com.valtelor.governor.LogCategory
import com.common.AndroidUtils
import com.core.CorePreferences
import com.sdk.JourneyListener
import com.symeria.DiagnosticLogger
import com.dalvetec.JourneyStore
import com.zallario.UploadMonitor
import com.tormeria.WakeScheduler
import com.tormeria.WakeWatcher
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Named
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class JourneySyncer @Inject constructor(
    private val context: Context,
    private val prefs: CorePreferences,
    private val wakeUpManager: WakeScheduler,
    private val backgroundGovernor: BackgroundGovernor,
    private val uploadMonitor: UploadMonitor,
    private val repo: JourneyStore,
    @Named("coreBackgroundCoroutineScope")
    private val coroutineScope: CoroutineScope
) : WakeWatcher, JourneyListener {

    companion object {
        private val minSleepTime = TimeUnit.MINUTES.toMillis(30)
        private val maxSleepTime = TimeUnit.HOURS.toMillis(6)
        /**
         * Wait between a non-uploading status and the reset that onJourneyUpdate triggers.
         */
        val resetDelay = TimeUnit.MINUTES.toMillis(5)

        fun saveTimestamp(prefs: CorePreferences, key: String) {
            prefs.preferences.edit().putLong(key, Date().time).apply()
        }
    }

    private val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    private val phoneListener = ConnectionListener()

    /**
     * Written both from the telephony callback and from the sync coroutine, through
     * updateSyncAllowed.
     */
    private val syncAllowed = AtomicBoolean(false)
    /**
     * Journeys reported completed since the last UPLOADING status. It is read and cleared in
     * onJourneyUpdate.
     */
    private var successCount = 0
    /**
     * Current backoff in milliseconds. It changes only through setSleepTime, so the cap and the
     * stored copy stay in step.
     */
    private var sleepTime = 0L

    private var syncJob: Job? = null

    private inner class ConnectionListener : PhoneStateListener() {
        @Deprecated("Deprecated in Java")
        override fun onDataConnectionStateChanged(state: Int) {
            // Fires only when sync goes from disallowed to allowed. The flag is refreshed on
            // every change.
            val wasAllowed = syncAllowed.get()
            if (updateSyncAllowed() && !wasAllowed) {
                DiagnosticLogger.debug("JourneySyncer", "Connected")
                resetSleepTime()
            }
        }
    }

    override fun onWake() {
        // Cancelling first keeps one sync coroutine at a time. The old job stops at its next
        // ensureActive check.
        syncJob?.cancel()
        syncJob = coroutineScope.launch {
            try {
                val success = syncJourneys()
                if (!success) {
                    increaseSleepTime()
                    // Rescheduled only on failure, so a successful run leaves no wake pending
                    // until a reset or an outside wake.
                    wakeUpManager.register(
                        context,
                        this@JourneySyncer,
                        sleepTime,
                        "journeysyncer"
                    )
                }
            } catch (ex: Exception) {
                // Logged rather than rethrown, and no wake is registered on this path.
                DiagnosticLogger.error("JourneySyncer", "JourneySyncer crashed", ex)
            }
            // Clear the field only if it still points at this coroutine, since a newer onWake may
            // already have replaced it.
            if (syncJob === this.coroutineContext[Job]) {
                syncJob = null
            }
        }
    }

    /**
     * Zeroes the backoff, records when that happened and starts a check immediately.
     */
    fun resetSleepTime() {
        DiagnosticLogger.debug("JourneySyncer", "Resetting sleep time")
        setSleepTime(0L)
        saveTimestamp(prefs, "syncprefs_last_sleep_time_reset")
        onWake()
    }

    private fun updateSyncAllowed(): Boolean {
        val allowed = AndroidUtils.isNetworkUsable(
            AndroidUtils.getNetworkState(context),
            prefs.isRecording,
            backgroundGovernor.allowRequest(LogCategory.UPLOAD).allowed,
            false
        )
        syncAllowed.set(allowed)
        return allowed
    }

    fun start() {
        DiagnosticLogger.debug("JourneySyncer", "Starting")
        setSleepTime(0L)
        updateSyncAllowed()
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE)
        uploadMonitor.addListener(this)
    }

    fun stop() {
        DiagnosticLogger.debug("JourneySyncer", "Stopping")
        uploadMonitor.removeListener(this)
        syncJob?.cancel()
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
        wakeUpManager.unregister(context, "journeysyncer")
    }

    private fun increaseSleepTime() {
        val oldSleepTime = sleepTime
        // From 0 the first failure gives 30 minutes, then 60, 120 and 240. After that 480 is
        // capped to 360 by setSleepTime.
        setSleepTime(max(minSleepTime, 2 * oldSleepTime))
        DiagnosticLogger.debug(
            "JourneySyncer",
            "Incrementing sleep time : $oldSleepTime -> $sleepTime"
        )
    }

    private suspend fun syncJourneys(): Boolean {
        val journeysToSync = repo.getUnsyncedJourneyIds()
        DiagnosticLogger.info("JourneySyncer", "Syncing ${journeysToSync.size}...")
        var success = true
        // The loop visits every id rather than stopping at the first failure. Sync permission is
        // rechecked before each journey.
        journeysToSync.forEach { journeyId ->
            coroutineContext.ensureActive()
            if (updateSyncAllowed()) {
                val journey = repo.loadJourney(journeyId)
                // A journey that cannot be loaded counts as not ready, the same as one whose flag
                // is still unsynced.
                if (journey == null || !journey.isSynced) {
                    DiagnosticLogger.info("JourneySyncer", "Sync not ready for journey '$journeyId'")
                    success = false
                }
            } else {
                success = false
            }
        }
        // Saved whether the run succeeded or not.
        saveTimestamp(prefs, "syncprefs_last_run")
        return success
    }

    override fun onMessage(journeyId: String) { }

    override fun onStateChanged(journeyId: String, isCompleted: Boolean) {
        if (isCompleted) {
            successCount += 1
        }
    }

    /**
     * UPLOADING clears the count. Any other status after at least one completed journey schedules
     * a reset resetDelay later.
     */
    override fun onJourneyUpdate(status: UploadMonitor.MonitorState) {
        if (status == UploadMonitor.MonitorState.UPLOADING) {
            successCount = 0
        } else if (successCount > 0) {
            // Uploads finished after successful journeys: sync again shortly
            coroutineScope.launch {
                delay(resetDelay)
                resetSleepTime()
            }
            successCount = 0
        }
    }

    private fun setSleepTime(newSleepTime: Long) {
        // Values above maxSleepTime are clamped before they are stored and used for the next wake.
        sleepTime = min(newSleepTime, maxSleepTime)
        prefs.preferences.edit().putLong(
            "syncprefs_current_sleep_time",
            sleepTime
        ).apply()
    }
}
