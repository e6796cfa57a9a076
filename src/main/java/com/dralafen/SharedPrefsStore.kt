/*
 * PrefsStore backed by a private SharedPreferences file named after the package plus
 * "_repo_prefs". Writes go through apply, so put and clear return before the data reaches disk.
 */
package com.dralafen

import android.content.Context
import android.content.SharedPreferences

internal class SharedPrefsStore(context: Context): PrefsStore {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(
            context.packageName + "_repo_prefs",
            Context.MODE_PRIVATE)

    override fun put(key: String, value: Long) =
        prefs.edit().putLong(key, value).apply()

    override fun get(key: String, default: Long): Long =
        prefs.getLong(key, default)

    /**
     * Removes every key in the shared file, not only keys this instance wrote.
     */
    override fun clear() =
        prefs.edit().clear().apply()
}
