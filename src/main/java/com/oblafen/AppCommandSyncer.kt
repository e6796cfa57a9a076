/*
 * Fetches app commands raised after the stored latest raisedAt and passes them to
 * AppCommandHandler. The interval reported to SyncerSpec is the time left on a 24-hour SimpleTimer
 * started in the constructor. A response with commands set creates a handler with fromNetwork
 * true. A failure falls back to a plain service configuration fetch. Construction also stores the
 * newest instance in the companion.
 */
package com.oblafen

import com.api.ApiManager
import com.caltanix.SyncerSpec
import com.symeria.DiagnosticLogger
import com.drarorio.core.TelematicsCore
import com.drarorio.api.v3.definition.services.AppCommandsResponse
import com.zenbevex.SimpleTimer
import com.evvatro.AppCommandsTransaction
import java.util.concurrent.TimeUnit

/**
 * Retrieves app commands as part of the sync process. This is scheduled daily via a timer.
 */
class AppCommandSyncer(private val core: TelematicsCore) : SyncerSpec(core.preferences), AppCommandsTransaction.Callback {
    private var syncCount: Int = -1;
    private lateinit var nextSync: SimpleTimer

    private val tag: String = "AppCommandSyncer"

    companion object {
        @JvmField
        val syncIntervalMs = TimeUnit.HOURS.toMillis(24)
        private var instance: AppCommandSyncer? = null;
    }

    init {
        scheduleNextSync()

        instance = this;
    }

    override fun getIntervalMillis(): Long {
        // This returns 0 while the timer is not yet initialized.
        return if (::nextSync.isInitialized) nextSync.remainingMillis() else 0
    }

    override fun getSyncKey() = tag;

    /**
     * Each call replaces the timer with a new 24-hour one and resets syncCount to -1.
     */
    private fun scheduleNextSync() {
        syncCount = -1;
        nextSync = SimpleTimer()
                .addMillis(syncIntervalMs)
                .also { it.startIfStopped() }
    }

    override suspend fun shouldSync(): Boolean {
        return true
    }

    override suspend fun performSync(): Int {
        nextSync.start()

        if (syncCount >= 0 ) {
            syncCount++
            if (syncCount >= 24 ) {
                 scheduleNextSync()
            }
        }

        DiagnosticLogger.verbose(tag, "TKY-33 syncAll()");
        try {
            // The date is read when the sync runs, so dates recorded by earlier handlers move the
            // window forward.
            val sinceMilliseconds = core.preferences.latestAppCommandRaisedAt
            ApiManager.sendRequest(AppCommandsTransaction(sinceMilliseconds, this));
        } catch (err: Throwable) {
            DiagnosticLogger.error(tag, "Error while syncing", err)
        }
        // It always returns 0. The outcome of the request arrives later through onSuccess or
        // onFailure.
        return 0;
    }

    override fun onSuccess(response: AppCommandsResponse?) {
        // A null response, or one without commands set, is logged as malformed and no handler is
        // created.
        if (response?.isSetCommands == true) {
            DiagnosticLogger.info(tag, "Handling app commands");
            AppCommandHandler(core, response?.commands, true);
        } else {
            DiagnosticLogger.error(tag, "App command response malformed");
        }
    }

    override fun onFailure(exception: Throwable) {
        DiagnosticLogger.error(tag, "Failed to retrieve commands", exception);
        // Even when the command fetch fails, the service configuration is still refreshed.
        AppCommandHandler.fetchServiceConfiguration(core);
    }
}
