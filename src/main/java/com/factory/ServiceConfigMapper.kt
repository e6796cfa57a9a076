/*
 * Converts a ServiceConfig to and from a JSON string: toJson writes appMode and journeyDataFormat
 * as enum names and builds each optional section with its own private writer, while fromJson reads
 * the same keys back through matching private readers. Each writer and reader pair must use
 * identical key strings, so renaming a key on one side alone silently loses that value. Reading is
 * lenient: a missing section object becomes null, missing scalars take the org.json opt defaults
 * (0, false, empty string), and unknown enum names fall back to a fixed constant.
 */
package com.factory

import com.app.model.AppMode
import com.app.model.AppPreferences
import com.app.model.BluetoothDeviceFeature
import com.app.model.ContactUsFeature
import com.app.model.JourneyEditingOption
import com.app.model.JourneyTaggingConfig
import com.app.model.JourneyType
import com.app.model.LoggingConfig
import com.app.model.PasswordlessConfig
import com.app.model.PasswordlessType
import com.app.model.ServiceConfig
import com.app.model.UnitSystem
import com.dralafen.getStringOrNull
import com.dralafen.putIfNotNull
import com.symeria.DiagnosticLogger
import org.json.JSONException
import org.json.JSONObject

object ServiceConfigMapper {

    /**
     * Returns the serialized String rather than the JSONObject; each optional section is mapped
     * only when present, so a null section hands null to putIfNotNull.
     */
    fun toJson(config: ServiceConfig) = JSONObject()
        .put("appMode", config.appMode.toString())
        .putIfNotNull("journeyTaggingConfig", config.journeyTaggingConfig?.let { journeyTaggingToJson(it) })
        .putIfNotNull("passwordLessConfig", config.passwordlessConfig?.let { passwordlessToJson(it) })
        .putIfNotNull("appPrefs", config.appPreferences?.let { appPrefsToJson(it) })
        .putIfNotNull("loggingConfig", config.loggingConfig?.let { loggingToJson(it) })
        .putIfNotNull("bluetoothDevice", config.bluetoothDeviceFeature?.let { bluetoothToJson(it) })
        .putIfNotNull("contactUs", config.contactUsFeature?.let { contactToJson(it) })
        .put("journeyDataFormat", config.journeyDataFormat.toString())
        .toString()

    /**
     * A null input returns null without logging. Malformed text throws JSONException, which is
     * caught and turned into null. Parsing "{}" gives appMode MOBILE, journeyDataFormat STANDARD
     * and every section null, and both enum fallbacks log an error.
     */
    fun fromJson(jsonString: String?): ServiceConfig?
            = try { jsonString?.let{ JSONObject(it) }?.let { json ->
        ServiceConfig(
            appMode = json.optString("appMode").enumValueOf(AppMode.MOBILE),
            journeyTaggingConfig = journeyTaggingFromJson(json.optJSONObject("journeyTaggingConfig")),
            passwordlessConfig = passwordlessFromJson(json.optJSONObject("passwordLessConfig")),
            appPreferences = appPrefsFromJson(json.optJSONObject("appPrefs")),
            loggingConfig = loggingFromJson(json.optJSONObject("loggingConfig")),
            bluetoothDeviceFeature = bluetoothFromJson(json.optJSONObject("bluetoothDevice")),
            contactUsFeature = contactFromJson(json.optJSONObject("contactUs")),
            journeyDataFormat = json.optString("journeyDataFormat").enumValueOf(JourneyType.STANDARD)
        )}
    } catch (exception: JSONException) {
        // Only the input length is logged, not its content.
        DiagnosticLogger.error("ServiceConfig", "Failed to read ServiceConfig from string of length ${jsonString?.length}")
        null
    }

    /** Parses an enum constant by name, falling back to [default] when the name is unknown */
    private inline fun <reified T : Enum<T>> String.enumValueOf(default: T): T =
        try {
            // Qualified so that the standard-library function is called rather than this
            // extension. Matching is exact and case-sensitive against the constant name.
            kotlin.enumValueOf<T>(this)
        } catch (exception: IllegalArgumentException) {
            // A missing key also reaches this branch, because optString yields an empty string
            // that matches no constant.
            DiagnosticLogger.error("ServiceConfigMapper", "Failed to parse enum value", exception)
            default
        }

    private fun journeyTaggingToJson(config: JourneyTaggingConfig) = JSONObject()
        .put("tagTimeoutMs", config.tagTimeoutMs)
        .put("enableEditJourneyTag", config.enableEditJourneyTag)
        .put("tagLockingEnabled", config.tagLockingEnabled)
        .put("journeyEditingOption", config.journeyEditingOption.toString())

    private fun journeyTaggingFromJson(json: JSONObject?): JourneyTaggingConfig? {
        if (json == null) return null
        // An absent timeout reads as 0 and absent flags read as false, so a partial object still
        // builds a full JourneyTaggingConfig.
        val tagTimeoutMillis = json.optLong("tagTimeoutMs")
        val editJourneyTag = json.optBoolean("enableEditJourneyTag")
        val tagLockingEnabled = json.optBoolean("tagLockingEnabled")
        // An unknown or missing option becomes ALL_JOURNEY_TYPES.
        val journeyEditingOption = json.optString("journeyEditingOption").enumValueOf(JourneyEditingOption.ALL_JOURNEY_TYPES)

        return JourneyTaggingConfig(tagTimeoutMillis, editJourneyTag, tagLockingEnabled, journeyEditingOption)
    }

    private fun passwordlessToJson(config: PasswordlessConfig)
    = JSONObject().put("passwordlessType", config.passwordlessType.toString())

    private fun passwordlessFromJson(json: JSONObject?): PasswordlessConfig? {
        if (json == null) return null
        val type = json.optString("passwordlessType")
        // An unknown or missing type becomes SMS.
        return PasswordlessConfig(type.enumValueOf(PasswordlessType.SMS))
    }

    private fun appPrefsToJson(prefs: AppPreferences)
    = JSONObject()
        .put("wifiOnlyDataUploads", prefs.wifiOnlyDataUploads)
        .put("unitSystem", prefs.unitSystem.toString())
        .put("batteryConservationLevel", prefs.batteryConservationLevel)
        .put("confirmJourneyTagLock", prefs.confirmJourneyTagLock)

    /**
     * A missing batteryConservationLevel reads as 0, and a missing unitSystem becomes AUTO.
     */
    private fun appPrefsFromJson(json: JSONObject?): AppPreferences? {
        if (json == null) return null

        return AppPreferences(
            wifiOnlyDataUploads = json.optBoolean("wifiOnlyDataUploads"),
            unitSystem = json.optString("unitSystem").enumValueOf(UnitSystem.AUTO),
            confirmJourneyTagLock = json.optBoolean("confirmJourneyTagLock"),
            batteryConservationLevel = json.optInt("batteryConservationLevel")
        )
    }

    private fun loggingToJson(config: LoggingConfig)
    = JSONObject()
        .put("logLevelBitmask", config.logLevelBitmask)
        .put("respectWifiConfiguration", config.respectWifiConfiguration)
        .put("uploadLogs",  config.uploadLogs)
        .put("uploadCadenceMs", config.uploadCadenceMs)
        .put("retentionPeriodMs", config.retentionPeriodMs)

    /**
     * Absent numbers read as 0, so an empty object gives a bitmask of 0 and zero cadence and
     * retention.
     */
    private fun loggingFromJson(json: JSONObject?): LoggingConfig? {
        if (json == null) return null

        return LoggingConfig(
            logLevelBitmask = json.optInt("logLevelBitmask"),
            respectWifiConfiguration = json.optBoolean("respectWifiConfiguration"),
            uploadLogs = json.optBoolean("uploadLogs"),
            uploadCadenceMs = json.optLong("uploadCadenceMs"),
            retentionPeriodMs = json.optLong("retentionPeriodMs")
        )
    }

    private fun bluetoothToJson(feature: BluetoothDeviceFeature)
    = JSONObject()
        .put("enableBluetoothDeviceSupport", feature.enableBluetoothDeviceSupport)

    private fun bluetoothFromJson(json: JSONObject?): BluetoothDeviceFeature? {
        if (json == null) return null

        return BluetoothDeviceFeature(
            enableBluetoothDeviceSupport = json.optBoolean("enableBluetoothDeviceSupport")
        )
    }

    /**
     * When a field value is null, org.json's put removes that key instead of storing it, so the
     * reader sees it as absent.
     */
    private fun contactToJson(feature: ContactUsFeature)
    = JSONObject()
        .put("phoneNumber", feature.phoneNumber)
        .put("emailAddress", feature.emailAddress)
        .put("hours", feature.hours)

    private fun contactFromJson(json: JSONObject?): ContactUsFeature? {
        if (json == null) return null

        // Unlike the other sections, these fields are read with getStringOrNull rather than an opt
        // getter.
        return ContactUsFeature(
            phoneNumber = json.getStringOrNull("phoneNumber"),
            emailAddress = json.getStringOrNull("emailAddress"),
            hours = json.getStringOrNull("hours")

        )
    }
}
