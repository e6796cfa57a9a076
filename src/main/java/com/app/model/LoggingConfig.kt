package com.app.model

/**
 * Configuration parameters related to the logger
 * @see Defaults
 */
data class LoggingConfig(
    val logLevelBitmask: Int,
    val respectWifiConfiguration: Boolean,
    val uploadLogs: Boolean,
    val uploadCadenceMs: Long,
    val retentionPeriodMs: Long
) {

}
