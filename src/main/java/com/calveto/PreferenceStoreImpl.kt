package com.calveto

import android.content.Context
import android.content.SharedPreferences

/**
 * Implementation of PreferenceStore using SharedPreferences.
 * @param context the context used to open the preferences
 */
class PreferenceStoreImpl(context: Context) : PreferenceStore {

    /**
     * The file name is the package name with "prop_prefs" appended and no separator. Changing
     * either part opens a different file, and values already stored stop being visible.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        context.packageName + "prop_prefs",
        Context.MODE_PRIVATE
    )

    override fun getString(name: String): String? {
        return readIfPresent(name) { key ->
            prefs.getString(key, "")
        }
    }

    override fun clear() {
        // apply() writes to disk in the background. Reads made right after it already see the
        // change.
        prefs.edit().clear().apply()
    }

    override fun putInt(name: String, value: Int) {
        prefs.edit().putInt(name, value).apply()
    }

    override fun putString(name: String, value: String) {
        prefs.edit().putString(name, value).apply()
    }

    /**
     * Reads a value if it exists in SharedPreferences.
     * @param T the type of value
     * @param name the preference key
     * @param getter the function to get the value
     * @return the value if present, otherwise null
     */
    private fun <T> readIfPresent(name: String, getter: (String) -> T): T? {
        // Checking contains first keeps an absent key apart from a stored "" or 0. The getter
        // defaults are never returned for a key that is missing.
        return if (prefs.contains(name)) {
            getter(name)
        } else {
            null
        }
    }

    override fun getInt(name: String): Int? {
        return readIfPresent(name) { key ->
            prefs.getInt(key, 0)
        }
    }
}
