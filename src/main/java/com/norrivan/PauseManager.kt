/*
 * Tracks manual and automatic battery pauses with the two atomic flags from BasePauseManager. Each
 * change is recorded through BatteryPauseTracker on the background coroutine scope, sometimes
 * followed by a PauseSyncer sync. A manual pause wins: pausing manually first clears an automatic
 * pause, and automatic pausing is ignored while manually paused. The pause and resume calls do
 * nothing without a battery controller.
 */
package com.norrivan

import com.app.model.TaggingMode
import com.common.AndroidUtils
import com.di2.openCoreScope
import com.galvizo.PauseSyncer
import com.dalvetec.BatteryPauseTracker
import com.drarorio.core.TelematicsCore
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PauseManager(core: TelematicsCore) : BasePauseManager(core) {
    @Inject
    lateinit var pauseRepo: BatteryPauseTracker

    @Inject
    @Named("coreBackgroundCoroutineScope")
    lateinit var coroutineScope: CoroutineScope

    init {
        // Injection must come before any dispatchState call, because those calls use the lateinit
        // coroutineScope and pauseRepo.
        openCoreScope().inject(this)

        // Records the startup state without syncing. Not paused: MANUAL and AUTO resumed. Manually
        // paused: AUTO resumed only. Only auto paused: MANUAL resumed plus AUTO paused with
        // duration -1.
        if (core.host != null) {
            if (!manualPaused.get()) {
                dispatchState(TaggingMode.MANUAL, false)
            }
            if (!autoPaused.get() || manualPaused.get()) {
                dispatchState(TaggingMode.AUTO, false)
            }
            if (autoPaused.get() && !manualPaused.get()) {
                dispatchState(TaggingMode.AUTO, -1, false)
            }
        }
    }

    /**
     * Saves the pause duration, then launches a PauseSyncer sync on the same coroutine.
     */
    private fun scheduleResume(duration: Long) {
        coroutineScope.launch {
            pauseRepo.saveBatteryPause(duration)
            core.syncManager?.launchSyncSpec(PauseSyncer(core.preferences), true)
        }
    }

    override fun pauseManually(duration: Long) {
        if (core.batteryController == null) {
            return
        }

        if (autoPaused.get()) {
            resumeAutomatically()
        }

        // compareAndSet lets only the first of repeated pause calls dispatch a record.
        if (manualPaused.compareAndSet(false, true)) {
            dispatchState(TaggingMode.MANUAL, duration, true)
        }
    }

    override fun resumeAfter(duration: Long) {
        // Swapping true for true only tests that a manual pause is active without changing it;
        // otherwise nothing is scheduled.
        if (manualPaused.compareAndSet(true, true)) {
            scheduleResume(duration)
        }
    }

    override fun pauseAutomatically() {
        if (core.batteryController == null) {
            return
        }

        if (!manualPaused.get()) {
            if (autoPaused.compareAndSet(false, true)) {
                // A duration of -1 marks an automatic pause with no set end.
                dispatchState(TaggingMode.AUTO, -1, true)
            }
        }
    }

    override fun resumeAutomatically() {
        if (core.batteryController == null) {
            return
        }

        if (autoPaused.compareAndSet(true, false)) {
            dispatchState(TaggingMode.AUTO, true)
        }
    }

    override fun resumeManually() {
        if (core.batteryController == null) {
            return
        }

        if (manualPaused.compareAndSet(true, false)) {
            dispatchState(TaggingMode.MANUAL, true)
            // Besides clearing the flag, a manual resume also resumes the battery policy.
            core.batteryPolicy.resume()
        }
    }

    private fun dispatchState(mode: TaggingMode, runSync: Boolean) {
        coroutineScope.launch {
            val batteryLevel = AndroidUtils.getBatteryLevel(core.appContext)
            // The battery policy's low threshold is saved next to the current battery level.
            val screenSensorState = core.batteryPolicy.batteryLowThreshold.toDouble()

            pauseRepo.saveBatteryState(mode, batteryLevel, screenSensorState)

            if (runSync) {
                core.syncManager?.launchSyncSpec(PauseSyncer(core.preferences), true)
            }
        }
    }

    /**
     * Same as the two-argument variant, but also saves the pause duration with the state.
     */
    private fun dispatchState(mode: TaggingMode, duration: Long, runSync: Boolean) {
        coroutineScope.launch {
            val batteryLevel = AndroidUtils.getBatteryLevel(core.appContext)
            val screenSensorState = core.batteryPolicy.batteryLowThreshold.toDouble()

            pauseRepo.saveBatteryStateWithDuration(mode, duration, batteryLevel, screenSensorState)

            if (runSync) {
                core.syncManager?.launchSyncSpec(PauseSyncer(core.preferences), true)
            }
        }
    }
}
