package com.core;

/**
 * These keys index the Map<ConfigKey, Object> returned by AppConfig.getSettings(). The map holds
 * plain Objects, so nothing enforces the value type. The BOOL_ and INT_ prefixes mark which
 * Boolean or Integer cast a reader is expected to use. Other keys carry objects of other types, so
 * a wrong cast fails only when the value is read.
 */
public enum ConfigKey {

    // Client - Push?
    BOOL_PUSH,

    // Analytics info
    FLOANALYTICSINFO,

    // for performance metrics in analytics
    FLO_PERF_ANALYTICS_PROVIDERS,

    // Client - BATTERY_CONSERVATION_ENABLED?
    BOOL_BATTERY_CONSERVATION_ENABLED,

    // Client - BATTERY_CONSERVATION_THRESHOLD_LOW
    INT_BATTERY_CONSERVATION_THRESHOLD_LOW,

    // Client - BATTERY_CONSERVATION_THRESHOLD_HIGH
    INT_BATTERY_CONSERVATION_THRESHOLD_HIGH,

    // Client - DEV_CRASH_REPORTING_ENABLED?
    BOOL_DEV_CRASH_REPORTING_ENABLED,

    // Detection Setup - Bespoke?
    BOOL_DETECTION_BESPOKE_ENABLED,

    // Detection Setup - Google?
    BOOL_DETECTION_GMS_ENABLED,

    // IVersionCheckSetup - versionChecking
    IVERSIONCHECKSETUP_VERSIONCHECKING,

    // IForegroundNotification - settings
    IFOREGROUNDNOTIFICATION_SETTINGS,

    // Engine - RealtimeUploads?
    BOOL_ENABLE_REALTIME_UPLOADS,

    // Engine - PauseSyncing?
    BOOL_ENABLE_PAUSE_SYNCING,

    // Allow connectivity detection with GMS?
    BOOL_ALLOWCONNECTIVITYDETECTIONWITHGMS,

    // Alternate bug handler
    FLOBUGHANDLERINTERFACE_ALTERNATE_BUG_HANDLER,

    // Detection - Allow Significant Motion Trigger?
    BOOL_SIG_MOTION_TRIGGER_DETECTION,

    // Client - enable this heartbeat process?
    BOOL_APP_ALIVE_HEARTBEAT,

    // Client - passive GPS position watcher?
    BOOL_PASSIVE_GPS_POSITION_WATCHER,

    // Detection - geofenced position?
    BOOL_GEOFENCED_POSITION,

    // Detection and Engine - are these layers allowed to *control* which telematics providers are used at run-time?
    BOOL_ALLOW_DYNAMIC_TELEMATICS_CONTROL,

    // Engine - app command syncing?
    BOOL_ENABLE_APP_COMMAND_SYNCING,

    // Client - log encryption?
    BOOL_LOG_ENCRYPTION,

    // Notifications - minimum priority?
    BOOL_SET_NOTIFICATION_PRIORITY_MIN,

    // Pause in aircraft mode?
    BOOL_AIRCRAFT_PAUSE_ENABLED,

    // Client - diagnostics handler
    FLO_DIAGNOSTICS_HANDLER,

    // Detection - analytics driver id?
    BOOL_ANALYTICS_DRIVER_ID,
    
    // Detection - connectivity?
    BOOL_DETECTION_CONNECTIVITY_ENABLED,

    // Setup - smart tag hardware provider
    ISMARTTAGPROVIDER_HARDWARE,

    // Client - push barometer data?
    BOOL_PUSH_BAROMETER_DATA,

    // Client - push magnetometer data?
    BOOL_PUSH_MAGNETOMETER_DATA,

    // Client - push rotation vector data?
    BOOL_PUSH_ROTATION_VECTOR_DATA,

    // Client - push gyroscope data?
    BOOL_PUSH_GYROSCOPE_DATA,

    // Setup - endpoint values
    ENDPOINT_VALUES,

    // DSD Setup custom interfaces
    DSD_MANAGER,

    // Setup - custom logging manager
    LOG_MANAGER_PROVIDER
}
