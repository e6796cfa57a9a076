/*
 * Uploads stored journey parts when the wake scheduler fires or a caller triggers a run, but only
 * between start and stop. Each accepted request launches one background coroutine that sanitises
 * journeys, checks whether uploading is allowed, and then uploads parts grouped by journey,
 * marking each successful part as uploaded in the part store. After the run it picks the next
 * wake-up: immediate when every counted part succeeded, otherwise a delay or back-off. The running
 * and uploading flags are shared across threads, listeners get every state change, and setCore
 * must be called before the first run.
 */
package com.zallario

import android.content.Context
import com.app.model.Journey
import com.app.model.JourneyPart
import com.melrefen.PersistentCacheManager
import com.valtelor.governor.BackgroundGovernor
import com.valtelor.governor.LogCategory
import com.common.AndroidUtils
import com.core.CorePreferences
import com.di2.getInstanceFrom
import com.di2.openCoreScope
import com.jalvitra.DiagLog
import com.sdk.CallbackProxy
import com.sdk.JourneyListener
import com.symeria.DiagnosticLogger
import com.dalvetec.JourneyPartStore
import com.dalvetec.JourneyStore
import com.drarorio.core.TelematicsCore
import com.tormeria.WakeScheduler
import com.tormeria.WakeWatcher
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The Journey Upload Monitor is run if a wake up event is received or uploads are triggered.
 *
 * When an upload is requested, we check to see if there are any Journeys to Upload and clean up
 * any that are incomplete.
 *
 * The Monitor submits the Journeys to the Cloud.
 *
 * If an upload occurs and there are any failures, monitor will schedule the Upload Monitor to wake
 * up later.
 */
class UploadMonitor
@Inject
constructor(
    private val wakeUpManager: WakeScheduler,
    private val context: Context,
    private val governor: BackgroundGovernor,
    private val prefs: CorePreferences,
    private val journeySanitiser: JourneySanitiser,
    private val journeyRepo: JourneyStore,
    private val partRepo: JourneyPartStore,
    @Named("coreBackgroundCoroutineScope") private val coroutineScope: CoroutineScope

) : WakeWatcher {

    // Set only through setCore; launchUpload and async read it, so an upload that runs before
    // setCore fails on the uninitialised lateinit access.
    private lateinit var core: TelematicsCore

    private val callbacks = CallbackProxy(JourneyListener::class.java)

    // True between start and stop; requestUpload ignores every request while it is false.
    private val running = AtomicBoolean(false)
    // Claimed in requestUpload and released in the finally block of launchUpload, so requests that
    // overlap a run are dropped rather than queued.
    private val uploading = AtomicBoolean(false)
    private var state = MonitorState.IDLE

    // Read from the persistent cache on each access, so disableUploads and enableUploads take
    // effect at the next canUpload check; when the key is absent, uploads count as enabled.
    private val isUploadsDisabled: Boolean
        get() = PersistentCacheManager.getCache(context).getBoolean(DISABLE_UPLOADS, false)

    fun addListener(callback: JourneyListener) {
        callbacks.addCallback(callback)
    }

    fun enableUploads() = setUploadsDisabled(false)

    fun start() {
        // compareAndSet makes repeated start calls register the wake-up only once.
        if (running.compareAndSet(false, true)) {
            DiagnosticLogger.info(TAG, "Starting UploadMonitor with initial delay of 2 minutes")
            // Two minutes in milliseconds, passed as the initial delay before the first wake-up.
            val minute = TimeUnit.MINUTES.toMillis(2)
            wakeUpManager.register(context, this, minute, UPLOAD_MONITOR_ID)
        }
    }

    fun stop() {
        if (running.compareAndSet(true, false)) {
            DiagnosticLogger.info(TAG, "Stopping UploadMonitor")
            wakeUpManager.unregister(context, UPLOAD_MONITOR_ID)
        }
    }

    // Called only from the upload coroutine, which always ends by setting IDLE, so listeners see
    // UPLOADING followed by IDLE for each run.
    private fun setState(newState: MonitorState) {
        state = newState
        callbacks.proxy.onJourneyUpdate(newState)
    }

    override fun onWake() {
        DiagnosticLogger.verbose(TAG, "Upload Monitor woken by Alarm Manager")
        requestUpload(force = false, fromWakeUp = true)
    }

    @Suppress("unused")
    fun triggerUploads(force: Boolean) {
        DiagnosticLogger.verbose(TAG, "External triggerUploads call - forced: $force")
        requestUpload(force, fromWakeUp = false)
    }

    private fun requestUpload(force: Boolean, fromWakeUp: Boolean) {
        if (!running.get()) {
            DiagnosticLogger.debug(TAG, "Attempt to trigger uploads while upload monitor is stopped - ignored")
            return
        }
        // A request that finds a run in progress is discarded even when forced, and it does not
        // reschedule anything.
        if (!uploading.compareAndSet(false, true)) {
            DiagnosticLogger.info(TAG, "Upload in progress - will not wake up")
            return
        }
        launchUpload(force, fromWakeUp)
    }

    fun disableUploads() = setUploadsDisabled(true)

    private fun setUploadsDisabled(uploadsDisabled: Boolean) {
        PersistentCacheManager.getCache(context).putBoolean(DISABLE_UPLOADS, uploadsDisabled)
    }

    fun removeListener(callback: JourneyListener) {
        callbacks.removeCallback(callback)
    }

    private fun launchUpload(force: Boolean, fromWakeUp: Boolean): Job {

        return coroutineScope.launch {
            DiagnosticLogger.info(TAG, "Upload Monitor starting")
            setState(MonitorState.UPLOADING)

            try {
                journeySanitiser.cleanAll(core)
                // When uploading is blocked, a wake-up-driven run marks a back-off, while an
                // external request reschedules after a delay.
                if (canUpload(force)) {
                    uploadJourneys(fromWakeUp)
                } else if (fromWakeUp) {
                    wakeUpManager.markBackOff(context, UPLOAD_MONITOR_ID)
                } else {
                    wakeUpManager.rescheduleAfterDelay(context, UPLOAD_MONITOR_ID)
                }
            } catch (ise: IllegalStateException) {
                // Only this closed-database message is treated specially: during shutdown (running
                // false) just a warning is logged, otherwise the throwable is logged too.
                // Exceptions of other types are not caught here, but the finally block still runs.
                if (ise.message?.contains("attempt to re-open an already-closed object: SQLiteDatabase") == true) {
                    if (!running.get()) {
                        DiagnosticLogger.warn(TAG, "Suppressed closed DB error due to shutdown")
                    } else {
                        DiagnosticLogger.warn(TAG, "Suppressed closed DB error")
                        DiagLog.logThrowable(ise)
                    }
                } else {
                    DiagLog.logThrowable(ise)
                }
            } finally {
                // Runs whatever the outcome, so the uploading flag is always released and later
                // requests can start a new run.
                setState(MonitorState.IDLE)
                uploading.set(false)
            }

            DiagnosticLogger.verbose(TAG, "Upload Monitor task completed")
        }
    }

    private suspend fun uploadJourneys(fromWakeUp: Boolean) {

        DiagnosticLogger.info(TAG, "Attempting Upload - Checking for files to upload")

        var partCount = 0L
        var successCount = 0L

        val parts = partRepo.getAllParts()
        // Each journey with stored parts gets one onMessage before its parts upload and one
        // onStateChanged after them.
        parts.groupBy { it.journeyId }.forEach { (journeyId, parts) ->
            callbacks.proxy.onMessage(journeyId)
            var allSuccessful = true
            // The journey is looked up again for every part. When it is missing, return@forEach
            // skips only that part, without counting it or clearing allSuccessful, so a journey
            // with no record reports success.
            parts.forEach { part ->
                val journey = journeyRepo.getJourney(journeyId)
                if (journey == null) {
                    DiagnosticLogger.error(TAG, "ID ${part.journeyId} returned a null Journey")
                    return@forEach
                }

                partCount++
                val success = async(journey, part)
                if (success) {
                    successCount++
                    part.isUploaded = true
                    part.uploadedAt = Date()
                    partRepo.updatePart(part)
                } else {
                    allSuccessful = false
                }
            }

            callbacks.proxy.onStateChanged(journeyId, allSuccessful)
        }

        // The counts are also equal when no part was counted, so an empty run still calls
        // triggerNow. Example: with 3 parts and 1 failure, 3 ≠ 2, so the run reschedules if the
        // interval is the default, and it also marks a back-off if a wake-up started it.
        if (partCount == successCount) {
            wakeUpManager.triggerNow(context, UPLOAD_MONITOR_ID)
        } else if (partCount > 0) {

            if (wakeUpManager.isDefaultInterval(context, UPLOAD_MONITOR_ID)) {
                wakeUpManager.rescheduleAfterDelay(context, UPLOAD_MONITOR_ID)
            }

            if (fromWakeUp) {
                wakeUpManager.markBackOff(context, UPLOAD_MONITOR_ID)
            }
        }
    }

    // Reads the part's file from the app's external files directory. File.length is 0 for a
    // missing or empty file, so such a part fails without an upload. The Uploader comes from the
    // core scope, and a null instance also counts as a failure.
    private suspend fun async(journey: Journey, part: JourneyPart): Boolean {

        val file = File(context.getExternalFilesDir(null), part.fileName)
        if (file.length() <= 0) {
            DiagnosticLogger.info(TAG, "Trying to upload an empty journey part: ${part.journeyId}")
            return false
        }

        // need to use core-scoped instance
        val uploader = Uploader::class.java.getInstanceFrom(openCoreScope()) ?: return false

        return uploader.upload(core, journey, part, file)
    }

    private fun canUpload(forced: Boolean): Boolean {

        // The order of the branches matters: no network blocks even a forced upload, while forcing
        // skips the disabled flag, the governor and the mobile-network check. A mobile connection
        // blocks only while prefs.isRecording is false.
        val availability = when {
            !AndroidUtils.getNetworkState(context).isConnected -> UploadAvailability.BLOCKED_NO_NETWORK
            forced -> UploadAvailability.FORCED
            isUploadsDisabled -> UploadAvailability.BLOCKED_DISABLED
            !governor.allowRequest(LogCategory.UPLOAD).allowed -> UploadAvailability.BLOCKED_LOW_BATTERY
            AndroidUtils.getNetworkState(context).isMobile && !prefs.isRecording-> UploadAvailability.BLOCKED_NO_WIFI
            else -> UploadAvailability.AVAILABLE
        }

        DiagnosticLogger.info(TAG, "Got canUpload: $availability")

        // Only FORCED and AVAILABLE allow an upload; every BLOCKED value is logged and then
        // rejected.
        return listOf(UploadAvailability.FORCED, UploadAvailability.AVAILABLE).contains(availability)
    }

    fun setCore(core: TelematicsCore) {
        this.core = core
    }

    // Delivered to listeners through onJourneyUpdate by setState.
    enum class MonitorState {
        IDLE,
        UPLOADING
    }

    private enum class UploadAvailability {
        AVAILABLE,
        FORCED,
        BLOCKED_DISABLED,
        BLOCKED_NO_NETWORK,
        BLOCKED_NO_WIFI,
        BLOCKED_LOW_BATTERY
    }

    companion object {
        private const val TAG = "UploadMonitor"
        private const val UPLOAD_MONITOR_ID = "UploadMonitorWakeup"
        private const val DISABLE_UPLOADS = "com.drarorio.uploadmonitor.disableuploads"
    }

}
