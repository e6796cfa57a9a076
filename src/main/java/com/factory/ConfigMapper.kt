package com.factory

import com.app.model.AppMode
import com.app.model.AppPreferences as AppPreferences2
import com.app.model.BluetoothDeviceFeature as BluetoothDeviceFeature2
import com.app.model.ContactUsFeature as ContactUsFeature2
import com.app.model.defaultJourneyType
import com.app.model.defaultUnitSystem
import com.app.model.JourneyEditingOption as JourneyEditingOption2
import com.app.model.JourneyTaggingConfig as JourneyTaggingConfig2
import com.app.model.JourneyType
import com.app.model.LoggingConfig
import com.app.model.PasswordlessConfig as PasswordlessConfig2
import com.app.model.PasswordlessType as PasswordlessType2
import com.app.model.ServiceConfig
import com.app.model.UnitSystem as UnitSystem2
import com.drarorio.api.v3.definition.services.AppPreferences
import com.drarorio.api.v3.definition.services.BluetoothDeviceFeature
import com.drarorio.api.v3.definition.services.ContactUsFeature
import com.drarorio.api.v3.definition.services.DataCaptureMethod
import com.drarorio.api.v3.definition.services.JourneyDataFormat
import com.drarorio.api.v3.definition.services.JourneyEditingOption
import com.drarorio.api.v3.definition.services.JourneyTaggingConfig
import com.drarorio.api.v3.definition.services.LogLevel
import com.drarorio.api.v3.definition.services.LoggingConfiguration
import com.drarorio.api.v3.definition.services.PasswordlessConfig
import com.drarorio.api.v3.definition.services.PasswordlessType
import com.drarorio.api.v3.definition.services.ScopeDataCaptureMethod
import com.drarorio.api.v3.definition.services.ServiceConfiguration
import com.drarorio.api.v3.definition.services.UnitSystem
import com.dralafen.valueIfEnabled
import com.dralafen.valueOrDefault

fun ServiceConfiguration.toDomain(): ServiceConfig {
    // Every nested section is gated by its own isSet flag, so an absent section is never
    // converted. The journey data format is the only top-level field given a fallback, STANDARD.
    return ServiceConfig(
        appMode = mapCaptureMode(),
        journeyTaggingConfig = valueIfEnabled(isSetJourneyTaggingConfig) { journeyTaggingConfig.toJourneyTagging() },
        passwordlessConfig = valueIfEnabled(isSetPasswordlessConfig) { passwordlessConfig.toPasswordless() },
        appPreferences = valueIfEnabled(isSetAppPreferences) { appPreferences.toAppPreferences() },
        loggingConfig = valueIfEnabled(isSetLoggingConfiguration) { loggingConfiguration.toLogging() },
        bluetoothDeviceFeature = valueIfEnabled(isSetBluetoothDeviceFeature) { bluetoothDeviceFeature.toBluetooth() },
        contactUsFeature = valueIfEnabled(isSetContactUsFeature) { contactUsFeature.toContactUs() },
        journeyDataFormat = valueOrDefault(isSetJourneyDataFormat, JourneyType.STANDARD) { journeyDataFormat.mapJourneyDataFormat() }
    )
}

// Hybrid-capable scopes take their mode from the app preferences' capture method.
fun ServiceConfiguration.mapCaptureMode(): AppMode {
    // Any scope method other than API or HYBRID_CAPABLE falls to MOBILE. appPreferences is read
    // here with a safe call rather than through isSetAppPreferences.
    return when (scopeDataCaptureMethod) {
        ScopeDataCaptureMethod.API -> AppMode.VIEW_ONLY
        // This inner when is an exhaustive expression, so a new DataCaptureMethod constant would
        // stop compilation until it is mapped here.
        ScopeDataCaptureMethod.HYBRID_CAPABLE -> when (appPreferences?.dataCaptureMethod) {
            DataCaptureMethod.DEVICE_ONLY -> AppMode.VIEW_ONLY
            DataCaptureMethod.HYBRID -> AppMode.HYBRID
            null -> AppMode.VIEW_ONLY
        }
        else -> AppMode.MOBILE
    }
}

/**
 * The fallback timeout of 259_200_000 ms is 3 days. Editing and locking both fall back to true.
 */
private fun JourneyTaggingConfig.toJourneyTagging(): JourneyTaggingConfig2 {
    return JourneyTaggingConfig2(
        tagTimeoutMs = valueOrDefault(isSetJourneyTagTimeoutPeriod, 259_200_000L) { journeyTagTimeoutPeriod },
        enableEditJourneyTag = valueOrDefault(isSetEnableEditJourneyTag, true) { enableEditJourneyTag },
        tagLockingEnabled = valueOrDefault(isSetTagLockingEnabled, true) { tagLockingEnabled },
        journeyEditingOption = valueOrDefault(isSetJourneyEditingOption, defaultJourneyType) { journeyEditingOption.mapJourneyEditingOption() }
    )
}

/**
 * passwordlessType is mapped without an isSet check, unlike the fields of the other sections.
 */
private fun PasswordlessConfig.toPasswordless(): PasswordlessConfig2 {
    return PasswordlessConfig2(passwordlessType = passwordlessType.mapPasswordlessType())
}

/**
 * The battery conservation fallback is 20, and Wi-Fi-only uploads fall back to false.
 */
private fun AppPreferences.toAppPreferences(): AppPreferences2 {
    return AppPreferences2(
        wifiOnlyDataUploads = valueOrDefault(isSetWifiOnlyDataUploads, false) { wifiOnlyDataUploads },
        unitSystem = valueOrDefault(isSetUnitSystem, defaultUnitSystem) { unitSystem.mapUnitSystem() },
        batteryConservationLevel = valueOrDefault(isSetBatteryConservationLevel, 20) { batteryConservationLevel },
        confirmJourneyTagLock = valueOrDefault(isSetConfirmJourneyTagLock, true) { confirmJourneyTagLock }
    )
}

/**
 * logLevel, respectWifiConfiguration and uploadLogs are copied without isSet checks. The cadence
 * fallback of 604_800_000 ms is 7 days, and the retention fallback of 1_209_600_000 ms is 14 days.
 */
private fun LoggingConfiguration.toLogging(): LoggingConfig {
    return LoggingConfig(
        logLevelBitmask = logLevel.mapLogLevel(),
        respectWifiConfiguration = respectWifiConfiguration,
        uploadLogs = uploadLogs,
        uploadCadenceMs = valueOrDefault(isSetLogUploadCadence, 604_800_000L) { logUploadCadence },
        retentionPeriodMs = valueOrDefault(isSetLogRetentionPeriod, 1_209_600_000L) { logRetentionPeriod }
    )
}

/**
 * Like the other enum mappers, this is an exhaustive when expression, so adding an API constant
 * fails compilation until a matching domain constant is added.
 */
fun JourneyEditingOption.mapJourneyEditingOption(): JourneyEditingOption2 = when (this) {
    JourneyEditingOption.DRIVING_OR_NOT_DRIVING -> JourneyEditingOption2.DRIVING_OR_NOT_DRIVING
    JourneyEditingOption.ALL_JOURNEY_TYPES -> JourneyEditingOption2.ALL_JOURNEY_TYPES
}

fun PasswordlessType.mapPasswordlessType(): PasswordlessType2 = when (this) {
    PasswordlessType.SMS -> PasswordlessType2.SMS
    PasswordlessType.EMAIL -> PasswordlessType2.EMAIL
}

fun UnitSystem.mapUnitSystem(): UnitSystem2 = when (this) {
    UnitSystem.IMPERIAL -> UnitSystem2.IMPERIAL
    UnitSystem.METRIC -> UnitSystem2.METRIC
    UnitSystem.AUTO -> UnitSystem2.AUTO
}

// Each level also enables every more severe level, giving a cumulative bitmask.
fun LogLevel.mapLogLevel(): Int = when (this) {
    // Each value sets one more low bit than the level above it. For example, DEBUG gives 15, which
    // is 0b1111, and so includes ERROR's 0b0001.
    LogLevel.OFF -> 0
    LogLevel.ERROR -> 1
    LogLevel.WARNING -> 3
    LogLevel.INFO -> 7
    LogLevel.DEBUG -> 15
}

fun JourneyDataFormat.mapJourneyDataFormat(): JourneyType = when (this) {
    JourneyDataFormat.STANDARD -> JourneyType.STANDARD
    JourneyDataFormat.GEOFEATURE -> JourneyType.GEOFEATURE
}

/**
 * The boolean itself goes through valueIfEnabled, so an unset flag is not passed on as false.
 */
private fun BluetoothDeviceFeature.toBluetooth(): BluetoothDeviceFeature2 {
    return BluetoothDeviceFeature2(
        enableBluetoothDeviceSupport = valueIfEnabled(isSetEnableBluetoothDeviceSupport) {
            enableBluetoothDeviceSupport
        }
    )
}

/**
 * Each contact field is gated on its own, so a partly filled section keeps only the fields that
 * were set.
 */
private fun ContactUsFeature.toContactUs(): ContactUsFeature2 {
    return ContactUsFeature2(
        phoneNumber = valueIfEnabled(isSetPhoneNumber) { phoneNumber },
        emailAddress = valueIfEnabled(isSetEmailAddress) { emailAddress },
        hours = valueIfEnabled(isSetHours) { hours }
    )
}
