/*
 * Reports Android device state: connectivity, app version, debuggable flag, sensors, battery
 * level, per-uid traffic and notification channel status. isUploadAllowed builds a NetworkState
 * with getNetworkStatus, adds the core's recording preference and the battery policy's upload
 * verdict, and hands all of them to isNetworkAllowed for the decision. Each query reads system
 * services, Build values or package data on every call and caches no result.
 */
package com.common

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.TrafficStats
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.ActivityCompat
import com.jalvitra.DiagLog
import com.symeria.DiagnosticLogger
import com.valtelor.governor.LogCategory
import com.notification.ChannelProvider
import com.notification.ChannelType
import com.network.NetworkState
import com.drarorio.core.TelematicsCore

/**
 * Android implementation of DeviceInfo.
 * Provides device state information for the Android platform.
 */
class AndroidDeviceInfo : DeviceInfo {
    private var enabled: Boolean = false

    /**
     * A null context or a missing ACCESS_NETWORK_STATE grant returns an all-false state with a
     * reason text. With no active network, all three flags are false and the reason is empty.
     */
    override fun getNetworkStatus(context: Context?): NetworkState {
        DiagnosticLogger.debug(TAG, "getNetworkStatus()")

        if (context == null)
            return NetworkState(false, false, false, "ctx is null")

        val ctx: Context = context.applicationContext
        if (!hasPermission(ctx, Manifest.permission.ACCESS_NETWORK_STATE))
            return NetworkState(false, false, false, "network info permission denied")

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        DiagnosticLogger.verbose(TAG, "getNetworkStatus() - getActiveNetworkInfo: $activeNetwork")
        val type = activeNetwork?.type
        // Network types other than wifi or mobile, such as ethernet, give both type flags false
        // even when connected, so isNetworkAllowed rejects them.
        val state = NetworkState(type == ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_MOBILE,
                activeNetwork?.isConnected ?: false, "")

        DiagnosticLogger.verbose(TAG, "getNetworkStatus() - returning: $state")

        return state
    }

    override fun getAppVersionName(context: Context): String {
        return try {
            val packageName = context.packageName
            // A missing package or a host app without a version name give an empty string.
            context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            // The throwable is logged and the version falls back to an empty string, so callers
            // never see the exception.
            DiagLog.logThrowable(e)
            ""
        }
    }

    override fun isDebuggable(context: Context): Boolean {
        // Masks the debuggable bit out of the manifest flags; any nonzero result means the app was
        // built debuggable.
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) > 0
    }

    /**
     * The recording preference is passed as the allowMobile argument, so mobile data is allowed
     * only while recording is on.
     */
    override fun isUploadAllowed(core: TelematicsCore, overrideChecks: Boolean): Boolean {
        return isNetworkAllowed(
                getNetworkStatus(core.appContext),
                core.preferences.isRecording(),
                core.batteryPolicy.allowRequest(LogCategory.UPLOAD).allowed,
                overrideChecks)
    }

    override fun getSensors(context: Context): String {
        val manager = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensorList = manager.getSensorList(Sensor.TYPE_ALL)
        // Joins each Sensor's toString with ", "; a device with no sensors gives an empty string.
        return sensorList.joinToString()
    }

    override fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * && binds tighter than ||. Connected wifi needs override or an ok battery. Connected mobile
     * needs override, or both allowMobile and an ok battery. Example: wifi, batteryOk false, no
     * override gives false.
     */
    override fun isNetworkAllowed(status: NetworkState, allowMobile: Boolean, batteryOk: Boolean, overrideChecks: Boolean): Boolean {
        return status.isConnected &&
                (status.isWifi && (overrideChecks || batteryOk) ||
                    (status.isMobile && (overrideChecks || allowMobile && batteryOk)))
    }

    override fun hasPermission(context: Context, permission: String): Boolean {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun getUidTxBytes(uid: Int): Long{
        // TrafficStats counts bytes sent by this uid since boot and returns
        // TrafficStats.UNSUPPORTED where counting is unavailable.
        return TrafficStats.getUidTxBytes(uid)
    }

    override fun getBatteryLevel(context: Context): Double {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // With a null receiver, registerReceiver only returns the sticky battery broadcast and
        // registers nothing. A null result means no battery data, reported as 0.0.
        val batteryStatus: Intent = context.registerReceiver(null, ifilter) ?:
                run {
                    DiagnosticLogger.error(TAG, "Could not retrieve battery level from registerReceiver! Returning empty battery")
                    return 0.0
                }

        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Missing extras or a zero scale return 0.0, which also prevents dividing by zero.
        if (level == -1 || scale == -1 || scale == 0) {
            return 0.0
        }
        // Example: level 45 with scale 100 gives 45.0; level 3 with scale 5 gives 60.0.
        return level.toDouble() / scale.toDouble() * 100.0
    }

    override fun getUidRxBytes(uid: Int): Long{
        return TrafficStats.getUidRxBytes(uid)
    }

    /**
     * Returns null unless both the target SDK and the device are at least Android O, and also when
     * no ChannelProvider instance or matching channel exists.
     */
    override fun getNotificationChannelStatus(context: Context, isSdk: Boolean): String? {
        val targetSDK = context.applicationInfo.targetSdkVersion
        val sdkVersion = Build.VERSION.SDK_INT
        if (targetSDK >= Build.VERSION_CODES.O && sdkVersion >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelProvider = ChannelProvider.getExistingInstance() ?: return null
            // isSdk picks the SDK channel; otherwise the journey status channel is read.
            val notificationChannel = notificationManager.getNotificationChannel(channelProvider.getChannelId(if (isSdk) ChannelType.SDK else ChannelType.JOURNEY_STATUS)) ?: return null
            var channelStatus: String = "importance=${notificationChannel.importance}"
            // hasUserSetImportance exists only from Android Q, so older devices get only the
            // importance, for example "importance=3" instead of
            // "importance=3,hasUserChanged=false".
            if (sdkVersion >= Build.VERSION_CODES.Q) {
                channelStatus += ",hasUserChanged=${notificationChannel.hasUserSetImportance()}"
            }
            return channelStatus
        }
        return null
    }

    override fun getSdkVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    override fun isEnabled(): Boolean {
        return this.enabled;
    }

    companion object {
        private const val TAG = "AndroidUtils"
    }
}
