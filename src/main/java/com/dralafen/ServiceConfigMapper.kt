package com.dralafen

import com.symeria.DiagnosticLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * Null safe helpers for reading configuration values and building JSON.
 */

fun <T> valueOrDefault(condition: Boolean, defaultValue: T, getValue: () -> T): T = valueIfEnabled(condition, getValue) ?: defaultValue

fun <T> valueIfEnabled(condition: Boolean, getValue: () -> T): T? {
    return if (condition) {
        // Only NullPointerException is caught and logged; other exceptions still reach the caller.
        try { getValue.invoke() }
        catch (e: NullPointerException) {
            DiagnosticLogger.error("ServiceConfigMapper", "Failed to get value", e)
            null
        }
    }
    else {
        null
    }
}

/**
 * Add optional fields to the JSON object, safely handling nulls.
 */
fun JSONObject.putIfNotNull(key: String, obj: Any?): JSONObject {
    // Null values are skipped, leaving the key absent.
    if (obj != null) { put(key, obj) }
    return this
}

/**
 * A missing key yields null instead of throwing JSONException.
 */
fun JSONObject.getStringOrNull(key: String): String? = try { getString(key) } catch (e: JSONException) { null }
