/*
 * Static helpers that gather device, OS, permission, network and diagnostic facts for the tracking
 * code. Many calls forward to the shared provider field, so replacing that one DeviceInfo changes
 * every delegating method at once. The rest query Android system services or Build fields directly
 * and turn the answer into a string, list or map, with placeholder text when a context, service or
 * API level is missing. The permission checks share one ordered map: getPermissionMap feeds
 * getPermissionNames, which checkPermissions walks on behalf of hasRequiredPermissions. Several
 * methods branch on the running API level so that calls added in later releases are only reached
 * on devices that have them.
 */
package com.common;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.core.CorePreferences;
import com.core.BaseTrackingService;
import com.jalvitra.DiagLog;
import com.dallavex.InstallationId;
import com.symeria.DiagnosticLogger;
import com.network.NetworkState;
import com.notification.ChannelProvider;
import com.notification.ChannelType;
import com.drarorio.core.TelematicsCore;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AndroidUtils {

    private static final String TAG = "AndroidUtils";

    /**
     * Public and non-final, so it can be reassigned; every method that delegates to provider,
     * including getApiLevel and therefore isApiAtLeast, sees the replacement at once.
     */
    public static DeviceInfo provider = new AndroidDeviceInfo();

    public static boolean isUploadAllowed(TelematicsCore core, boolean isSDKTriggered) {
        return provider.isUploadAllowed(core, isSDKTriggered);
    }

    public static String getAppVersionName(Context userContext) {
        return provider.getAppVersionName(userContext);
    }

    /**
     * Utility method to determine if the API level of the device is greater than or equal to specified level.
     *
     * @param apiLevel The API level to test against
     * @return true if device's API level is >= apiLevel
     */
    public static boolean isApiAtLeast(int apiLevel) {
        // Goes through provider.getSdkVersion, so a substituted provider decides this answer,
        // while the methods below that read Build.VERSION.SDK_INT directly do not follow it.
        return getApiLevel() >= apiLevel;
    }

    public static double getBatteryLevel(Context ctx) {
        return provider.getBatteryLevel(ctx);
    }

    /**
     * @return Current network status
     */
    public static NetworkState getNetworkState(Context userContext) {
        return provider.getNetworkStatus(userContext);
    }


    public static String getOsDescription() {
        String versNum = getOsVersion();
        // Kept when reading Build.HOST or the os.version property throws, giving for example
        // "Android OS 13 no extended info"; otherwise the result reads like "Android OS 13 host- h
        // sysprop- 5.10".
        String extendedInfo = " no extended info";
        try {
            extendedInfo = " host- " + Build.HOST + " sysprop- " + System.getProperty("os.version");
        } catch (Exception ex) {
        }
        return "Android OS " + versNum + extendedInfo;
    }

    public static int getApiLevel() {
        return provider.getSdkVersion();
    }

    public static String getAppId() {
        // Comes from the InstallationId singleton rather than from provider.
        return InstallationId.getInstance().getUuid();
    }

    public static boolean isIgnoringBatteryOptimizations(final Context userContext) {
        return provider.isIgnoringBatteryOptimizations(userContext);
    }

    public static boolean isNetworkUsable(NetworkState state, boolean allowConnectedTo2G3G, boolean allowWiFi, boolean allowRoaming) {
        return provider.isNetworkAllowed(state, allowConnectedTo2G3G, allowWiFi, allowRoaming);
    }

    public static String getCarrierName(TelematicsCore core) {
        TelephonyManager man = (TelephonyManager) core.getHost().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String carrier = man.getNetworkOperatorName();
        // A null or empty operator name is reported as "No_Service" rather than as an empty
        // string.
        return (null == carrier || carrier.equals("")) ? "No_Service" : carrier;
    }

    public static String getDeviceModel() {
        return null != Build.MODEL ? Build.MODEL : "unknown_model";
    }

    public static String getOsVersion() {
        return null != Build.VERSION.RELEASE ? Build.VERSION.RELEASE : "unknown_release";
    }

    public static boolean isDebuggable(Context context) {
        return provider.isDebuggable(context);
    }

    /**
     * Checks whether a permission has been granted.
     *
     * @param permission to check
     * @return true if the permission has been granted
     */
    public static boolean hasPermission(Context context, final String permission) {
        return provider.hasPermission(context, permission);
    }

    public static String getBackgroundRestriction(Context context) {
        String retval = "unavailable";
        // ActivityManager.isBackgroundRestricted exists from API 28 (P); older devices report
        // "unavailable" instead of "true" or "false".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            boolean restricted = activityManager.isBackgroundRestricted();
            retval = Boolean.toString(restricted);
        }
        return retval;
    }

    public static String getAvailableSensors(TelematicsCore core) {
        // The two overloads return different placeholders, so a log shows whether the core or the
        // context was null.
        return (null != core) ? getAvailableSensors(core.getHost()) : "core_is_null";
    }

    public static String getAvailableSensors(Context context) {
        return (null == context) ? "ctx is null" : provider.getSensors(context);
    }

    public static String describeService(BaseTrackingService service) {
        // Looks the service up by its own runtime class; the result is null when that class is not
        // among the running services.
        return describeRunningService(service, service.getClass());
    }

    public static String getBrand() {
        return Build.BRAND != null ? Build.BRAND : "unknown";
    }

    public static String getNotificationChannelStatus(Context context, boolean isSdk) {
        return provider.getNotificationChannelStatus(context, isSdk);
    }

    public static List<String> getLocationProviders(Context context, boolean enabledOnly) {
        // A null context yields a one-item placeholder list instead of null or an exception.
        if (null == context) {
            ArrayList<String> list = new ArrayList<>();
            list.add("context_is_null");
            return list;
        } else {
            LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // With enabledOnly false the platform's list is returned as is; otherwise each
            // provider is queried once and kept only if it is enabled.
            if (!enabledOnly) {
                return locMan.getAllProviders();
            } else {
                List<String> allProviders = locMan.getAllProviders();
                ArrayList<String> enabledProviders = new ArrayList<>();
                for (String currProvider : allProviders) {
                    if (locMan.isProviderEnabled(currProvider)) {
                        enabledProviders.add(currProvider);
                    }
                }
                return enabledProviders;
            }
        }
    }

    public static synchronized boolean isDevMode() {
        // Synchronized on the AndroidUtils class, so concurrent callers of this method are
        // serialized around provider.isEnabled.
        return provider.isEnabled();
    }

    public static String getStackTraceReport(Throwable th) {
        String stacktrace = getStackTrace(th);
        // Flattens the trace to one line and renames every "Exception" and "Error" substring to
        // "Report", so "java.lang.IllegalStateException: x\n\tat A.b" becomes
        // "java.lang.IllegalStateReport: x \tat A.b".
        return stacktrace.replaceAll("\n", " ").replaceAll("Exception", "Report").replaceAll("Error", "Report");
    }

    public static String describeRunningService(Context context, Class<? extends BaseTrackingService> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            // At most 100 running services are listed; a matching service beyond that cap is
            // reported as not running, and matching compares fully qualified class names.
            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(100)) {
                if (service.service.getClassName().equals(serviceClass.getName())) {
                    return "name=" + serviceClass.getSimpleName() + ",foreground=" + service.foreground;
                }
            }
        }
        return null;
    }

    public static String getDeviceFingerprint() {
        // For example brand "Acme" and model "X1" give "Acme_X1"; either part may be its own
        // unknown fallback.
        return getBrand() + "_" + getDeviceModel();
    }

    public static Map<String, String> getPermissionMap(boolean backgroundOnly) {
        // LinkedHashMap keeps insertion order, so coarse and fine location always come first, then
        // the two API 29 permissions, and checkPermissions tests them in that order.
        Map<String, String> result = new LinkedHashMap<>();
        result.put(Manifest.permission.ACCESS_COARSE_LOCATION, "coarse_location");
        result.put(Manifest.permission.ACCESS_FINE_LOCATION, "fine_location");
        // Background location and activity recognition are added when asked for (the callers'
        // includeBackground) and the device runs API 29 (Q) or later.
        if (backgroundOnly && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            result.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "background_location");
            result.put(Manifest.permission.ACTIVITY_RECOGNITION, "physical");
        }
        return result;
    }

    public static String getBatteryOptimizationStatus(final Context context) {
        PowerManager powerMan = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Same question as isIgnoringBatteryOptimizations, but asked of PowerManager directly for
        // this app's package and returned as the text "true" or "false".
        boolean isIgnoringBatteryOptimizations = powerMan.isIgnoringBatteryOptimizations(context.getApplicationContext().getPackageName());
        return Boolean.toString(isIgnoringBatteryOptimizations);
    }

    public static String getNotificationChannelInfo(BaseTrackingService service) {
        int target = service.getApplicationInfo().targetSdkVersion;
        // Channels exist only from API 26 (O) and only bind notifications for apps targeting O or
        // later; when either test fails, the manager is absent or the id has no channel, the
        // result is null.
        if ((target >= Build.VERSION_CODES.O) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // SDK channel while the tracking service is enabled, else the journey status channel.
                ChannelType channelType = service.isEnabled() ? ChannelType.SDK : ChannelType.JOURNEY_STATUS;
                String channelId = ChannelProvider.getInstance(service).getChannelId(channelType);
                final NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                if (channel != null) {
                    String retval = "importance=" + channel.getImportance();
                    // NotificationChannel.hasUserSetImportance exists from API 29 (Q), so older
                    // devices give only "importance=3" where newer ones give
                    // "importance=3,hasUserChanged=true".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        retval += (",hasUserChanged=" + channel.hasUserSetImportance());
                    }
                    return retval;
                }
            }
        }
        return null;
    }

    public static long getUidTxBytes(int uid) {
        return provider.getUidTxBytes(uid);
    }

    /**
     * Get the stacktrace of a Throwable.
     *
     * @return The stacktrace as a string
     */
    public static String getStackTrace(final Throwable th) {
        // Catching Throwable turns any failure while printing, including the NullPointerException
        // from a null th, into a fixed message instead of an exception.
        try {
            final StringWriter sw = new StringWriter();
            th.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        } catch (Throwable th2) {
            return "unable to get stacktrace";
        }
    }

    /**
     * @param task this task will run on the main/UI application thread
     */
    public static void runOnMainThread(final Runnable task) {
        // Handler.post always queues the task on the main looper, so it runs later even when the
        // caller is already on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(task);
    }

    @Deprecated
    public static void runOnMainThreadLegacy(Context context, final Runnable task) {
        // Uses the given context's main looper; with a null context the task is dropped and a
        // logged RuntimeException records it instead of one being thrown.
        if (context != null) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(task);
        } else {
            final RuntimeException e = new RuntimeException("Handled Exception, Null context while posting runnable to main thread");
            DiagnosticLogger.verbose(TAG, "Null service for runOnMainThread", e);
            DiagLog.logThrowable(e);
        }
    }

    /**
     * Outside development, a location from a mock provider is discarded and the mock locations nag is flagged.
     *
     * @param lastLocation    the location to check the state for
     * @param prefs           app preference model to update
     * @param trackingService the tracking service to notify
     * @return true if the location should be discarded, false if it is ok to proceed with it
     */
    public static boolean discardMockLocation(final Location lastLocation, final CorePreferences prefs, final BaseTrackingService trackingService) {
        // While SharedConfig.isDevelopment() is true, mock locations are accepted and neither the
        // preference nor the service is touched.
        if (SharedConfig.isDevelopment()) {
            return false;
        }
        if (lastLocation.isFromMockProvider()) {
            DiagnosticLogger.warn(TAG, "Location received from Mock Provider, discarded");
            // The nag flag is recorded in preferences before the tracking service is asked to
            // check the nag, and only then is the location reported as discarded.
            prefs.setMockNagShown();
            trackingService.checkMockLocationsNag();
            return true;
        }
        return false;
    }

    public static String[] getPermissionNames(boolean backgroundOnly) {
        Map<String, String> map = getPermissionMap(backgroundOnly);
        // Array order follows the map's insertion order.
        return map.keySet().toArray(new String[0]);
    }

    public static boolean hasRequiredPermissions(Context context, boolean foregroundPreQ, boolean background) {
        boolean permissionsGood;
        int target = context.getApplicationInfo().targetSdkVersion;
        // The permission check runs only when foregroundPreQ is true or the target SDK is below 23
        // (M); for example target 33 with foregroundPreQ false returns true whatever has been
        // granted.
        boolean skipCheck = !foregroundPreQ && (target >= Build.VERSION_CODES.M);
        permissionsGood = skipCheck || checkPermissions(context, background);

        return permissionsGood;
    }

    private static boolean checkPermissions(Context context, boolean backgroundOnly) {
        int res;
        // Stops at the first permission not granted; the map always holds at least the two
        // location entries, so the loop is never empty.
        for (String permission : getPermissionNames(backgroundOnly)) {
            res = ContextCompat.checkSelfPermission(context, permission);
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getExitReasons(Context context, int maxNum) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<String> results = new ArrayList<>();

        // getHistoricalProcessExitReasons exists from API 30 (R); pid 0 asks for every process of
        // this package and maxNum bounds the count, while older devices get an empty list.
        if (activityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<ApplicationExitInfo> exitReasonsFull = activityManager.getHistoricalProcessExitReasons(context.getPackageName(), 0, maxNum);
            for (ApplicationExitInfo exitInfo : exitReasonsFull) {
                // Each entry reads "<millis>: "<description>" (<reason code>) i: <importance>"; a
                // null description prints as "null".
                results.add(exitInfo.getTimestamp() + ": \"" + exitInfo.getDescription() + "\" (" + exitInfo.getReason() + ") i: " + exitInfo.getImportance());
            }
        }
        return results;
    }

    /**
     * Maps the app standby bucket to a readable name; 5 is the exempt bucket.
     */
    public static String getAppStandbyBucket(Context context) {
        String result = "Unsupported";
        // Before API 28 (P) the standby bucket cannot be read and the result stays "Unsupported".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // -1 marks that no bucket was read, either because the manager is missing or because
            // the method is absent at runtime, and maps to "ERROR" below.
            int bucket = -1;
            if (usageStatsManager != null) {
                try {
                    bucket = usageStatsManager.getAppStandbyBucket();
                } catch (NoSuchMethodError ex) {
                    bucket = -1;
                }
            }
            switch (bucket) {
                // Placing default first does not change matching; any bucket value not listed,
                // such as the restricted bucket on newer releases, yields "Never".
                default:
                    result = "Never";
                    break;
                case UsageStatsManager.STANDBY_BUCKET_RARE:
                    result = "Rare";
                    break;
                case UsageStatsManager.STANDBY_BUCKET_FREQUENT:
                    result = "Frequent";
                    break;
                case UsageStatsManager.STANDBY_BUCKET_WORKING_SET:
                    result = "Working Set";
                    break;
                case UsageStatsManager.STANDBY_BUCKET_ACTIVE:
                    result = "Active";
                    break;
                case 5:
                    result = "Exempt";
                    break;
                case -1:
                    result = "ERROR";
                    break;
            }
        }
        return result;
    }

    public static long getUidRxBytes(int UID) {
        return provider.getUidRxBytes(UID);
    }

    public static boolean isOreoOrLater() {
        // Reads SDK_INT directly, so unlike isApiAtLeast(Build.VERSION_CODES.O) it ignores the
        // provider.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
