/*
 * Keeps crash and restart bookkeeping in a private SharedPreferences file named after the package:
 * last crash date, last restart date, crashes on restart, daily restarts and a throttle flag. Each
 * setter writes and applies its value at once, unless a transact block is running. Inside that
 * block, writes go to the shared pending editor and are saved together when the block ends.
 * Getters read only stored values, so inside a transact block they return the old values until the
 * block finishes.
 */
package com.drarorio.core

import android.content.Context
import android.content.SharedPreferences

class CrashPreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(context.packageName + "_crash_prefs", Context.MODE_PRIVATE)
    private var pendingEditor: SharedPreferences.Editor? = null

    /**
     * Both date getters return Long.MIN_VALUE when nothing has been stored, so a caller can tell
     * that no value exists.
     */
    fun getLastCrashDate() = prefs.getLong("last_crash_date", Long.MIN_VALUE)
    fun getLastRestartDate() = prefs.getLong("last_restart_date", Long.MIN_VALUE)
    fun getCrashesOnRestart() = prefs.getInt("crashes_on_restart", 0)
    fun getDailyRestarts() = prefs.getInt("daily_restarts", 0)
    fun getThrottleRestarts() = prefs.getBoolean("throttle_restarts", false)

    fun setLastCrashDate(value: Long) {
        // The elvis fallback runs only when pendingEditor is null, because putLong returns the
        // editor and so is not null.
        pendingEditor?.putLong("last_crash_date", value) ?: prefs.edit().also {
            it.putLong("last_crash_date", value)
            it.apply()
        }
    }

    fun setLastRestartDate(value: Long) {
        pendingEditor?.putLong("last_restart_date", value) ?: prefs.edit().also {
            it.putLong("last_restart_date", value)
            it.apply()
        }
    }

    fun setCrashesOnRestart(value: Int) {
        pendingEditor?.putInt("crashes_on_restart", value) ?: prefs.edit().also {
            it.putInt("crashes_on_restart", value)
            it.apply()
        }
    }

    fun setDailyRestarts(value: Int) {
        pendingEditor?.putInt("daily_restarts", value) ?: prefs.edit().also {
            it.putInt("daily_restarts", value)
            it.apply()
        }
    }

    fun setThrottleRestarts(value: Boolean) {
        pendingEditor?.putBoolean("throttle_restarts", value) ?: prefs.edit().also {
            it.putBoolean("throttle_restarts", value)
            it.apply()
        }
    }

    /**
     * With commit true the batch is written synchronously before transact returns; with false it
     * is saved in the background through apply.
     */
    fun transact(commit: Boolean, transactionSpec: CrashPreferences.() -> Unit) {
        val edit = prefs.edit()
        pendingEditor = edit
        transactionSpec()
        if (commit) {
            edit.commit()
        } else {
            edit.apply()
        }

        // Clearing the editor returns the setters to write-through mode.
        pendingEditor = null
    }
}
