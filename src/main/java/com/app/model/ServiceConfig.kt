/*
 * Service settings as a ConfigItem; each field has a default, so ServiceConfig() gives MOBILE
 * mode, STANDARD journey format and every optional section null.
 */
package com.app.model

data class ServiceConfig(
    val appMode: AppMode = AppMode.MOBILE,
    val journeyTaggingConfig: JourneyTaggingConfig? = null,
    val passwordlessConfig: PasswordlessConfig? = null,
    val appPreferences: AppPreferences? = null,
    val loggingConfig: LoggingConfig? = null,
    val bluetoothDeviceFeature: BluetoothDeviceFeature? = null,
    val contactUsFeature: ContactUsFeature? = null,
    val journeyDataFormat: JourneyType = JourneyType.STANDARD,
) : ConfigItem
