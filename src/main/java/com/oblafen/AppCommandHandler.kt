/*
 * Applies server app commands and service configuration to core preferences. All the work runs in
 * the constructor: it injects dependencies, handles each command and records the newest raisedAt
 * seen, so callers create an instance and then discard it. RETRIEVE_SERVICE_CONFIGURATION starts
 * an asynchronous fetch on the injected scope, and the result goes to applyServiceConfig. That
 * method writes the app, logging, Bluetooth and journey tagging settings from whichever sections
 * are present. Cache clearing and reset are skipped when no command date has been stored yet.
 */
package com.oblafen

import com.vallarex.ApiCache
import com.vallarex.DiscountCacheItem
import com.common.SharedConfig
import com.core.CorePreferences
import com.app.di.DataResult
import com.app.di.Repository
import com.app.di.toDataResult
import com.di2.getInstance
import com.di2.openAppScope
import com.symeria.DiagnosticLogger
import com.app.model.ServiceConfig
import com.dalvetec.ConfigSource
import com.drarorio.core.TelematicsCore
import com.drarorio.api.v3.definition.services.AppCommand
import com.drarorio.api.v3.definition.services.Command
import javax.inject.Inject
import javax.inject.Named
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Processes app commands
 */
class AppCommandHandler @JvmOverloads constructor(private val core: TelematicsCore?,
                        commandList: List<AppCommand>?,
                        fromNetwork: Boolean = false) {

    /**
     * These fields are filled by the injection at the start of init and must be set before any
     * command runs, because requestLatestPreferences uses both.
     */
    @Inject
    lateinit var repo: ConfigSource

    @Inject
    @field:Named("RepoCoroutineScope")
    lateinit var repoCoroutineScope : CoroutineScope

    /**
     * This is null when core is null, and then init handles nothing and applyServiceConfig returns
     * early.
     */
    private val preferences: CorePreferences? = core?.preferences;

    init {
        openAppScope().inject(this)

        if (core != null && preferences != null && commandList != null) {
            // Start from the current command date to compare to
            var highestDateSeen = preferences.latestAppCommandRaisedAt

            // The flag is true when no date is stored, which means a first sync. It is passed to
            // handleCommand as isFirstSync and is fixed for the whole batch.
            val alreadyProcessedLatestCommand = highestDateSeen == 0L

            // Every command is handled whatever its raisedAt. For example, with a stored 500 and
            // commands at 300 and 800, both run and highestDateSeen ends at 800.
            commandList.forEach {
                // Update the newest data seen
                highestDateSeen = max(highestDateSeen, it.raisedAt)

                handleCommand(it, alreadyProcessedLatestCommand)
            }

            // If we received stuff from the network update the max date. The date is at least
            // 1 millisecond so that later syncs are not treated as the first
            if (fromNetwork || highestDateSeen > 0L) {
                // For example, a first network sync with an empty list leaves the maximum at 0 and
                // stores 1, so the next sync is not a first sync. A local call at 0 with nothing
                // stored writes nothing.
                preferences.setLatestAppCommandRaisedAt(max(1L, highestDateSeen))
            }
        }
    }

    private fun handleCommand(command: AppCommand, isFirstSync: Boolean) {
        DiagnosticLogger.info(TAG, "Received command ${command.command?.name}")

        // Any other command, or a null command, is logged and ignored.
        when (command.command) {
            Command.RETRIEVE_SERVICE_CONFIGURATION -> requestLatestPreferences()
            Command.CLEAR_APP_CACHE -> if (!isFirstSync) clearAppCache();
            // Log upload starts even on a first sync, unlike cache clearing and reset.
            Command.SEND_APP_LOGS -> core?.startDiagnosticLogManager()
            Command.APP_RESET -> if (!isFirstSync) {
                clearAppCache()
                // Reset also evicts the discount cache entry and then fetches the configuration
                // again.
                core?.host?.let { ApiCache(it).evict(DiscountCacheItem())}
                requestLatestPreferences()
            }
            else -> {}
        }
    }

    private fun requestLatestPreferences() {
        DiagnosticLogger.verbose(TAG, "Requesting latest app preferences");

        val platformId = core?.platformId
        val versionKey = core?.versionKey

        // If either identifier is missing, nothing is fetched and nothing is logged.
        if (platformId != null && versionKey != null) {
            repoCoroutineScope.launch {
                val flow = repo.getScopedConfiguration(platformId, versionKey, 0)
                val dataResult = flow.toDataResult()
                // A result that is not a success is only logged. Nothing retries here.
                if (dataResult is DataResult.Success) {
                    applyServiceConfig(dataResult.data)
                } else {
                    DiagnosticLogger.error(TAG, "Failed to retrieve service configuration")
                }
            }
        }
    }

    /**
     * Looks up the array resource by name in the host package. If the array is missing, the lookup
     * fails in getIntArray, or in the null assertion when host is null. The exception is logged
     * and rethrown, and applyServiceConfig catches it.
     */
    @Throws(Exception::class)
    private fun loadBatterySavingValues(): IntArray {
        var valueId = 0

        val host = core?.host
        host?.resources?.let {
            valueId = it.getIdentifier("pref_battery_saving_values", "array", host.packageName)
        }

        return try {
            core?.host?.resources?.getIntArray(valueId)!!
        } catch (e: Exception){
            DiagnosticLogger.error(TAG, "Could not retrieve battery pause values from pref_battery_saving_values - constant changed? ignoring request to change battery saving values")
            throw e
        }
    }

    /**
     * Picks the largest allowed value not above the server value, or the first value when the
     * server value is at or below it. With [5, 10, 20], 15 gives 10, 3 gives 5 and 25 gives 20. An
     * empty array throws.
     */
    private fun pickValidBatteryThreshold(serverValue: Int, validAppValues:IntArray): Int {
        // Start on the first value
        var closestValue = validAppValues[0]

        // If below then use first value
        if (serverValue > closestValue) {
            // The loop keeps the last matching entry in array order, so the result is the largest
            // match only when the values are in ascending order.
            for (validAppValue in validAppValues) {
                if (serverValue >= validAppValue) {
                    closestValue = validAppValue
                }
            }
        }

        return closestValue;
    }

    private fun clearAppCache() {
        core?.host?.let { ApiCache(it).countEntries() }
        // Activities are cleared only when a Repository instance is available.
        getInstance(Repository::class.java)?.clearActivities()
    }

    /**
     * Returns early on a null config, core or preferences. Each section that is present is applied
     * on its own.
     */
    fun applyServiceConfig(serviceConfig: ServiceConfig?) {
        if (null == serviceConfig) {
            return
        }

        core ?: return
        this.preferences ?: return

        // The app preference section is applied only while the host reports that it is not
        // enabled.
        if (!core.host.isEnabled) {
            serviceConfig.appPreferences?.let {
                DiagnosticLogger.verbose(TAG, "TKY-33 Setting Mobile Uploads = ${it.wifiOnlyDataUploads}")
                this.preferences.setDisable3gUpload(it.wifiOnlyDataUploads)

                DiagnosticLogger.verbose(TAG, "TKY-33 Setting Battery Threshold = ${it.batteryConservationLevel}")
                try {
                    // A failure in the lookup or selection skips only the threshold, and the later
                    // settings are still applied.
                    core.host?.setThreshold(pickValidBatteryThreshold(it.batteryConservationLevel, loadBatterySavingValues()).toLong())
                } catch (ignored: Exception) {
                }

                DiagnosticLogger.verbose(TAG, "TKY-33 Setting Unit System = ${it.unitSystem}")
                // The enum constant's name is stored in lowercase.
                val unitSystem = it.unitSystem.name.lowercase()
                preferences.setDistanceSpeedUnit(unitSystem)

                DiagnosticLogger.verbose(TAG, "TKY-33 Setting Confirm Journey Tag Lock = ${it.confirmJourneyTagLock}")
                preferences.setTagJourneyWarningDontAskAgain(it.confirmJourneyTagLock)
            }
        }

        serviceConfig.loggingConfig?.let {
            DiagnosticLogger.verbose(TAG, "Configuring logging")

            DiagnosticLogger.verbose(TAG, "Setting log level to " + it.logLevelBitmask)
            this.preferences.setLogLevel(it.logLevelBitmask)

            // The stored flag is the inverse: a config that respects Wi-Fi stores false for
            // ignore-Wi-Fi.
            val wifiConfig = !it.respectWifiConfiguration
            DiagnosticLogger.verbose(TAG, "Setting log wifi ignore to $wifiConfig")
            this.preferences.setLogUploadIgnoreWifi(wifiConfig)

            DiagnosticLogger.verbose(TAG, "Setting log uploads to " + it.uploadLogs)
            this.preferences.setLogUploadEnabled(it.uploadLogs)

            // The old cadence must be compared before it is overwritten, so the log manager can be
            // told whether the cadence changed.
            val settingsAreDifferent = this.preferences.logUploadCadence != it.uploadCadenceMs
            DiagnosticLogger.verbose(TAG, "Setting log upload cadence to  ${it.uploadCadenceMs}")
            this.preferences.setLogUploadCadence(it.uploadCadenceMs)

            DiagnosticLogger.verbose(TAG, "Setting log retention period to " + it.retentionPeriodMs)
            this.preferences.setLogRetentionPeriod(it.retentionPeriodMs)

            core.diagnosticLogManager.applySettingsWithTime(this.preferences, settingsAreDifferent)

            if (null != core.host) {
                // Need to reconfigure
                DiagnosticLogger.configure(this.preferences, SharedConfig.isDevelopment())
            }
        }

        serviceConfig.bluetoothDeviceFeature?.let {
            // A missing Bluetooth flag leaves the stored value unchanged.
            it.enableBluetoothDeviceSupport?.let { bt ->
                this.preferences.setBluetoothEnabled(bt)
            }
        }

        serviceConfig.journeyTaggingConfig?.let {
            this.preferences.saveJourneyTagSettings(it)
        }
    }

    companion object {
        private const val TAG = "AppCommandHandler"

        @JvmStatic
        fun fetchServiceConfiguration(core: TelematicsCore?) {
            // It passes a single retrieve command at 0 with fromNetwork false. The maximum then
            // equals the stored date, so the recorded date does not move.
            AppCommandHandler(core, listOf(AppCommand(Command.RETRIEVE_SERVICE_CONFIGURATION, 0)));
        }
    }
}
