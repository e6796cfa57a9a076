/*
 * Gates journey logging and uploads by combining battery hysteresis with a timed user pause. The
 * low and high thresholds switch a suppressed flag, and the user pause is kept as a start time and
 * a duration. getInstance restores the saved JSON state from a persistent cache or creates and
 * stores a new instance. Changes set stateChanged, and persistIfChanged writes only then. The
 * optional BasePauseManager is told about automatic, manual and timed pause transitions.
 */
package com.valtelor.governor

import android.content.Context
import com.melrefen.PersistentCache
import com.melrefen.PersistentCacheManager
import com.common.AndroidUtils
import com.norrivan.BasePauseManager
import com.symeria.DiagnosticLogger
import com.zenbevex.Clocks
import com.zenbevex.SimpleTimer
import org.json.JSONException
import org.json.JSONObject

class BackgroundGovernor private constructor(
    private val context: Context,
    batteryHigh: Long,
    batteryLow: Long
) {
    var batteryLowThreshold: Long = batteryLow
        private set
    var batteryHighThreshold: Long = batteryHigh
        private set

    /**
     * A start of 0 means no pause, because hasStarted is true only for a positive start.
     */
    private var pauseState: UserPause = UserPause(0, 0)
    private var suppressed = false
    /**
     * This is true for a fresh instance so it counts as unsaved, and only a successful store
     * clears it.
     */
    private var stateChanged = true

    private var actionsHandler: BasePauseManager? = null

    init {
        // A zero high threshold resumes just above the low threshold
        if (batteryHighThreshold == 0L) {
            batteryHighThreshold = batteryLowThreshold + 1
        }
    }

    /**
     * Only loadStored uses this constructor. The primary constructor runs first, including the
     * zero-high adjustment, and then the stored pause replaces the empty one.
     */
    private constructor(
        context: Context,
        batteryHigh: Long,
        batteryLow: Long,
        userPauseStart: Long,
        userPauseDuration: Long
    ) : this(context, batteryHigh, batteryLow) {
        pauseState = UserPause(userPauseStart, userPauseDuration)
    }

    val pauseDuration: Long get() = pauseState.duration
    val pauseStart: Long get() = pauseState.start
    /**
     * Reading this can end an expired pause as a side effect, which resets the pause and notifies
     * the handler.
     */
    val isPauseActive: Boolean
        @Synchronized get() {
            refreshPause()
            return pauseState.hasStarted()
        }

    /**
     * Each read fetches the battery level again, which can also call the handler.
     */
    val isSuppressed: Boolean
        @Synchronized get() {
            updateSuppression()
            return suppressed
        }

    fun setPauseRecordActionsHandler(pauseRecordActionsHandler: BasePauseManager?) {
        actionsHandler = pauseRecordActionsHandler
    }

    /**
     * Only levels above zero are compared. With low 20 and high 30, a level of 25 keeps the
     * previous state, 30 clears suppression and 20 sets it. The handler is called on every
     * qualifying reading, not just on transitions.
     */
    fun updateSuppression() {
        val level = AndroidUtils.getBatteryLevel(context)
        if (level > 0.0) {
            if (level >= batteryHighThreshold) {
                suppressed = false
                actionsHandler?.resumeAutomatically()
            } else if (level <= batteryLowThreshold) {
                suppressed = true
                actionsHandler?.pauseAutomatically()
            }
        } else {
            DiagnosticLogger.verbose(TAG, "Zero battery level")
        }
    }

    /**
     * resumeManually reaches the handler even when no pause is active, while the result reports
     * NOT_SUPPRESSED in that case.
     */
    @Synchronized
    fun resume(): SuppressionResult {
        actionsHandler?.resumeManually()
        return resumePause()
    }

    /**
     * Expiry is judged against wall-clock time. Once the pause has expired, the state is reset
     * before the handler is told to resume.
     */
    private fun refreshPause() {
        if (pauseState.hasStarted()) {
            val timestamp = Clocks.wallClockMillis()
            if (SimpleTimer.isExpired(pauseState.start, pauseState.duration, timestamp)) {
                resumePause()
                actionsHandler?.resumeManually()
            }
        }
    }

    /**
     * This succeeds only if a pause existed, and only then is stateChanged set, so a no-op resume
     * causes no write.
     */
    private fun resumePause(): SuppressionResult {
        return if (!pauseState.hasStarted()) {
            SuppressionResult(false, SuppressionStatus.NOT_SUPPRESSED)
        } else {
            stateChanged = true
            // reset the pause state
            pauseState = UserPause(0, 0)
            SuppressionResult(true, SuppressionStatus.OK)
        }
    }

    @Throws(JSONException::class)
    private fun toJson(): String {
        val json = JSONObject()
        json.put(JSON_KEY_BATTERY_LOW, batteryLowThreshold)
        json.put(JSON_KEY_BATTERY_HIGH, batteryHighThreshold)
        json.put(JSON_KEY_USERPAUSE_START, pauseState.start)
        json.put(JSON_KEY_USERPAUSE_DURATION, pauseState.duration)
        return json.toString()
    }

    @Synchronized
    fun startPause(timePeriod: Long): SuppressionResult {
        return startPause(timePeriod, false)
    }

    /**
     * If a pause is active and allowUpdates is false, the pause is left as it is and the call
     * returns false with ALREADY_SUPPRESSED. If allowUpdates is true, the pause is extended and
     * the call returns true with that same status.
     */
    @Synchronized
    fun startPause(timePeriod: Long, allowUpdates: Boolean): SuppressionResult {
        return if (!pauseState.hasStarted()) beginPause(timePeriod)
        else if (allowUpdates) extendPause(timePeriod)
        else SuppressionResult(false, SuppressionStatus.ALREADY_SUPPRESSED)
    }

    private fun extendPause(timePeriod: Long): SuppressionResult {
        stateChanged = true
        // The duration counts from the original start, so the pause ends timePeriod after now.
        // Example: a pause started at 1000, with now at 4000 and a period of 5000, gets a duration
        // of 8000 and ends at 9000. A clock behind the start clamps elapsed to 0.
        val elapsed = maxOf(Clocks.wallClockMillis() - pauseState.start, 0L)
        pauseState = pauseState.copy(duration = elapsed + timePeriod)
        // The handler is passed the total duration from the original start, not timePeriod.
        actionsHandler?.resumeAfter(pauseState.duration)
        return SuppressionResult(true, SuppressionStatus.ALREADY_SUPPRESSED)
    }

    private fun beginPause(timePeriod: Long): SuppressionResult {
        stateChanged = true
        pauseState = UserPause(Clocks.wallClockMillis(), timePeriod)
        actionsHandler?.pauseManually(timePeriod)
        return SuppressionResult(true, SuppressionStatus.OK)
    }

    @Synchronized
    fun setThresholds(pauseThreshold: Long, resumeThreshold: Long) {
        stateChanged = true
        this.batteryLowThreshold = pauseThreshold
        this.batteryHighThreshold =
            if (resumeThreshold == 0L) pauseThreshold + 1 else resumeThreshold
    }

    @Synchronized
    fun allowRequest(requestType: LogCategory): SuppressionResult {
        updateSuppression()
        refreshPause()
        return when (requestType) {
            LogCategory.JOURNEYLOGGING -> {
                if (!pauseState.hasStarted() && !suppressed) {
                    SuppressionResult(true, SuppressionStatus.ALLOWED)
                } else {
                    SuppressionResult(false, SuppressionStatus.BLOCKED)
                }
            }

            LogCategory.UPLOAD -> {
                if (!suppressed) {
                    SuppressionResult(true, SuppressionStatus.ALLOWED)
                } else {
                    SuppressionResult(false, SuppressionStatus.BLOCKED)
                }
            }
        }
    }

    companion object {
        private const val TAG = "BackgroundGovernor"
        private const val KEY = "com.drarorio.backgroundgovernor.json"
        private const val JSON_KEY_BATTERY_LOW = "BatteryLow"
        private const val JSON_KEY_BATTERY_HIGH = "BatteryHigh"
        private const val JSON_KEY_USERPAUSE_START = "UserPauseStart"
        private const val JSON_KEY_USERPAUSE_DURATION = "UserPauseDuration"

        /**
         * Retrieves an instance of the BackgroundGovernor, either by retrieving
         * a stored instance or creating a new one.
         *
         * @param batteryHighThreshold Battery high threshold may be zero.
         * @param batteryLowThreshold Battery low threshold.
         * @param context Used to retrieve and store the persisted instance.
         */
        @JvmStatic
        fun getInstance(
            batteryHighThreshold: Long,
            batteryLowThreshold: Long,
            context: Context
        ): BackgroundGovernor {
            // A stored instance wins, so the thresholds passed in apply only when nothing was
            // loaded, including after a failed load.
            var gov = loadStored(context)
            if (gov == null) {
                DiagnosticLogger.verbose(TAG, "new governor")
                gov = BackgroundGovernor(context, batteryHighThreshold, batteryLowThreshold)
                DiagnosticLogger.verbose(TAG, "storing new governor")
                store(context, gov)
            }
            return gov
        }

        @JvmStatic
        fun persistIfChanged(context: Context?, instance: BackgroundGovernor?) {
            // Nothing is written for a null instance or for one unchanged since its last
            // successful store.
            if (instance != null && instance.stateChanged) {
                DiagnosticLogger.verbose(TAG, "saving background governor ")
                store(context, instance)
            }
        }

        private fun loadStored(context: Context): BackgroundGovernor? {
            DiagnosticLogger.verbose(TAG, "Trying to get stored instance")
            var instance: BackgroundGovernor? = null
            try {
                val persistentCache: PersistentCache = PersistentCacheManager.getCache(
                    context
                )
                // A missing key yields null. So does any exception while reading or parsing, which
                // is logged rather than thrown.
                if (persistentCache.contains(KEY)) {
                    val json = JSONObject(persistentCache.getString(KEY, null))
                    DiagnosticLogger.verbose(TAG, "Instance retrieved from JSON storage")
                    instance = BackgroundGovernor(
                        context,
                        json.getLong(JSON_KEY_BATTERY_HIGH),
                        json.getLong(JSON_KEY_BATTERY_LOW),
                        json.getLong(JSON_KEY_USERPAUSE_START),
                        json.getLong(JSON_KEY_USERPAUSE_DURATION)
                    )
                }
            } catch (e: Throwable) {
                DiagnosticLogger.error(TAG, "persistent cache retrieval stacktrace ", e)
            }
            return instance
        }

        /**
         * Store the instance of the BackgroundGovernor
         *
         * @param context
         * @param instance
         */
        @JvmStatic
        fun store(context: Context?, instance: BackgroundGovernor?) {
            if (instance == null) {
                return
            }
            try {
                PersistentCacheManager.getCache(context).storeString(KEY, instance.toJson())
                DiagnosticLogger.verbose(TAG, "Instance saved to JSON storage")
                // The flag is cleared only after storeString returns without throwing, so a failed
                // write leaves the instance marked as changed for the next persistIfChanged.
                instance.stateChanged = false
            } catch (e: Throwable) {
                DiagnosticLogger.error(TAG, "persistent cache storage stacktrace ", e)
            }
        }
    }
}
