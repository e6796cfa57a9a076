package com.common

import android.content.Context
import com.network.NetworkState
import com.drarorio.core.TelematicsCore

/**
 * Interface for accessing device information and system state.
 * Provides abstractions for battery, network, permissions, and sensors.
 */
interface DeviceInfo {
    /** Returns whether battery optimizations are currently ignored for the app. */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean

    /** Returns the current network connectivity state. */
    fun getNetworkStatus(context: Context?): NetworkState

    /** Returns whether network upload is allowed based on current settings and state. */
    fun isNetworkAllowed(status: NetworkState, allowMobile: Boolean, batteryOk: Boolean, overrideChecks: Boolean): Boolean

    /** Returns whether upload is allowed given the current network state, preferences and battery policy. */
    fun isUploadAllowed(core: TelematicsCore, overrideChecks: Boolean): Boolean

    /** Returns whether the app is debuggable. */
    fun isDebuggable(context: Context): Boolean

    /** Returns the battery level as a percentage (0-100). */
    fun getBatteryLevel(context: Context): Double

    /**
     * Reports the implementation's enabled flag.
     */
    fun isEnabled(): Boolean

    fun hasPermission(context: Context, permission: String): Boolean

    /**
     * Null when no channel status can be read; otherwise a short text summary.
     */
    fun getNotificationChannelStatus(context: Context, isSdk: Boolean): String?

    /** Returns a string representation of available sensors. */
    fun getSensors(context: Context): String

    /**
     * Empty when the version name cannot be looked up.
     */
    fun getAppVersionName(context: Context): String

    /**
     * The platform API level of the running device.
     */
    fun getSdkVersion(): Int

    /**
     * Bytes sent by the given uid, as reported by the platform.
     */
    fun getUidTxBytes(uid: Int): Long

    /**
     * Bytes received by the given uid, as reported by the platform.
     */
    fun getUidRxBytes(uid: Int): Long
}
