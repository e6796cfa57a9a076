/*
 * Reads a build variant name from the app's manifest meta-data under a fixed key. It falls back to
 * "generic" when the context is null, the key is absent or any lookup step throws, logging an
 * error in the first and last cases.
 */
package com.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalvitra.DiagLog;
import com.symeria.DiagnosticLogger;

public class BuildUtils {

    private static final String TAG = "BuildUtils";
    private static final String BUILD_VARIANT_GENERIC = "generic";
    private static final String VERSION_BUILD_VARIANT_KEY = "com.drarorio.longVersion";

    public static String getBuildVariant(Context context) {
        if (context == null) {
            DiagnosticLogger.error(TAG, "Null context when checking build variant", new RuntimeException("Null context when checking build variant"));
            return BUILD_VARIANT_GENERIC;
        }

        ApplicationInfo appInfo = null;
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in.
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle data = appInfo.metaData;
            // When the app declares no meta-data at all, metaData is null and getString throws;
            // the catch below then returns "generic".
            String result = data.getString(VERSION_BUILD_VARIANT_KEY);
            return result == null ? BUILD_VARIANT_GENERIC : result;
        } catch (Throwable t) {
            DiagnosticLogger.error(TAG, "Failed to retrieve version data");
            DiagLog.logThrowable(new Exception(t));
            return BUILD_VARIANT_GENERIC;
        }
    }

    @Deprecated
    public static boolean isEnabled() {
        // Always returns true.
        return true;
    }

}
