package com.calveto

/**
 * Interface for a typed preference store.
 */
interface PreferenceStore {
    /**
     * Retrieve a stored string value by name.
     * @param name the preference key
     * @return the stored string, or null if not stored
     */
    fun getString(name: String): String?

    /**
     * Remove all entries from the store.
     */
    fun clear()

    /**
     * Store an integer value.
     * @param name the preference key
     * @param value the value to store
     */
    fun putInt(name: String, value: Int)

    /**
     * Store a string value.
     * @param name the preference key
     * @param value the value to store
     */
    fun putString(name: String, value: String)

    /**
     * Retrieve a stored integer value by name.
     * @param name the preference key
     * @return the stored integer, or null if not stored
     */
    fun getInt(name: String): Int?
}
