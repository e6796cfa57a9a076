/*
 * Gathers app, device, configuration, permission and process-exit facts into an insertion-ordered
 * map of strings, and writes it as an indented JSON object followed by CRLF to metadata.txt in the
 * logs directory, either on the calling thread or on a new one. The same map can also be returned
 * as Value objects. The constructor must run Toothpick injection first, because it reads the
 * injected config to fetch the user identifier once, and collectMetadata uses that config again
 * later.
 */
package com.calrerel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.JsonWriter;

import com.common.AndroidUtils;
import com.common.FileUtil;
import com.common.SharedConfig;
import com.core.AppConfig;
import com.core.BaseTrackingService;
import com.core.Environment;
import com.di2.CoreDiKt;
import com.jalvitra.DiagLog;
import com.app.errors.CheckedServiceException;
import com.app.securestore.SecureStoreCreationException;
import com.symeria.DiagnosticLogger;
import com.drarorio.api.v3.definition.data.Value;
import com.drarorio.core.TelematicsCore;
import com.zenbevex.Clocks;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import toothpick.Toothpick;

public class MetadataDumper {

    private final Context context;

    private final String sdkVersion;
    private final String sdkCode;
    /**
     * Stays null when config is missing or the provider throws; collectMetadata still writes a
     * user key then.
     */
    private String userId = null;
    private final Class<? extends BaseTrackingService> serviceClass;

    @Inject
    AppConfig config;

    @Deprecated
    public MetadataDumper(TelematicsCore telematics) {
        // The host serves as both context and service class; client and app ids fill sdkVersion
        // and sdkCode only while the host is enabled, otherwise both are null.
        this(telematics.getHost(),
                telematics.getHost().isEnabled() ? telematics.getHost().getClientId() : null,
                telematics.getHost().isEnabled() ? telematics.getHost().getAppId() : null, telematics.getHost().getClass());
    }
    public static String getMetadataFilePath() {
        // Plain concatenation, so the logs directory string has to end with a path separator.
        return DiagnosticLogger.getLogsDirectory() + "metadata.txt";
    }

    public MetadataDumper(Context context, String sdkVersion, String sdkCode, Class<? extends BaseTrackingService> serviceClass) {
        // Runs the member injector, which sets config from the core scope before the null check
        // below reads it.
        Toothpick.inject(this, CoreDiKt.openCoreScope());
        this.context = context;
        this.sdkVersion = sdkVersion;
        this.sdkCode = sdkCode;
        if (config != null) {
            // Need to get userId
            // try to ensure Secure Store exists, but don't care if not
            try {
                this.userId = config.createProvider(null, context).getUserIdentifier();
            } catch (SecureStoreCreationException | CheckedServiceException e) {
                DiagnosticLogger.debug("MetadataDumper", "SSCE");
            }
        }
        this.serviceClass = serviceClass;
    }

    public void dump() {
        writeJsonFile(getMetadataFilePath());
    }

    public void dumpAsync() {
        // Each call starts its own unnamed thread; calls are not ordered against each other and
        // all write the same file.
        new Thread(() -> writeJsonFile(getMetadataFilePath())).start();
    }

    public Map<String, String> collectMetadata() {
        // LinkedHashMap keeps insertion order, so JSON keys come out in the order they are added
        // here.
        Map<String, String> metadata = new LinkedHashMap<>();
        metadata.put("timestamp", new Date().toString());
        String packageName = context.getApplicationContext().getPackageName();
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        metadata.put("user", userId);
        // There is no null check on config here, so this method needs injection to have succeeded.
        String endpoint = config.getApiKey(SharedConfig.isDevelopment() ? Environment.DEVELOPMENT : Environment.PRODUCTION);
        String scope = endpoint.contains("api.dev") ? "api.dev" : endpoint.split("\\.")[0].replace("https://", "");
        metadata.put("scope", scope + "|" + config.getClientName());

        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            metadata.put("version_name", info.versionName);
            metadata.put("version_code", info.versionCode + "");
            metadata.put("package_name", info.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version and package keys are left out and collection continues.
            DiagLog.logThrowable(e);
        }
        metadata.put("available_sensors", AndroidUtils.getAvailableSensors(context));
        metadata.put("platform", AndroidUtils.getOsDescription());
        metadata.put("device", AndroidUtils.getDeviceFingerprint());
        metadata.put("ignoring_optimisations", AndroidUtils.getBatteryOptimizationStatus(context));
        metadata.put("background_restricted", AndroidUtils.getBackgroundRestriction(context));
        metadata.put("current_bucket", AndroidUtils.getAppStandbyBucket(context));
        metadata.put("dev_mode", Boolean.toString(AndroidUtils.isDevMode()));
        metadata.put("dbug", Boolean.toString(AndroidUtils.isDebuggable(context)));
        metadata.put("bytes_rx", String.valueOf(AndroidUtils.getUidRxBytes(context.getApplicationInfo().uid)));
        metadata.put("bytes_tx", String.valueOf(AndroidUtils.getUidTxBytes(context.getApplicationInfo().uid)));
        Map<String, String> permissionList = AndroidUtils.getPermissionMap(false);
        // Map keys are the permissions checked; map values only label the key, as in
        // permission_<label>_granted.
        for (Map.Entry<String, String> permissionEntry : permissionList.entrySet()) {
            boolean granted = AndroidUtils.hasPermission(context, permissionEntry.getKey());
            metadata.put("permission_" + permissionEntry.getValue() + "_granted", Boolean.toString(granted));
        }
        // Integer division truncates: 125,000 ms gives 125 seconds and then 2 minutes.
        metadata.put("minutes_since_boot", Long.toString((Clocks.monotonicMillis() / 1000) / 60));
        putIfNotNull(metadata, "service", AndroidUtils.describeRunningService(context, serviceClass));
        putIfNotNull(metadata, "notification_channel", AndroidUtils.getNotificationChannelStatus(context, sdkVersion != null));
        List<String> exitReasons = AndroidUtils.getExitReasons(context, 15);
        int seq = 0;
        for (String reason : exitReasons) {
            // Post-increment numbers the keys from exit_reason_0 in list order.
            metadata.put("exit_reason_" + seq++, reason);
        }
        putIfNotNull(metadata, "sdk_version", sdkVersion);
        putIfNotNull(metadata, "sdk_code", sdkCode);
        String aarVersion = config.getStringResource(context, "aar_version_name");
        // Unlike sdk_version and sdk_code, an empty string is also skipped here.
        if (aarVersion != null && !aarVersion.isEmpty()) {
            metadata.put("aar_version", aarVersion);
        }

        return metadata;
    }

    public Map<String, Value> collectMetadataValues() {
        // A HashMap, so the order from collectMetadata is lost; the location provider arrays added
        // by writeMap are not included.
        Map<String, Value> results = new HashMap<>();
        for (Map.Entry<String, String> entry : collectMetadata().entrySet()) {
            results.put(entry.getKey(), Value.ofString(entry.getValue()));
        }
        return results;
    }

    public void writeJsonFile(String outputFileName) {
        FileLogWriter fileWriter = null;
        File metadataFile = new File(outputFileName);
        try {
            fileWriter = new FileLogWriter(metadataFile);
            JsonWriter output = new JsonWriter(fileWriter);
            writeMap(output, collectMetadata());
            fileWriter.write("\r\n");
        } catch (IOException e) {
            // Failures are logged and not rethrown, so callers get no signal that the file was not
            // written.
            DiagnosticLogger.error("MetadataDumper", "Could not write metadata to disk", e);
        } finally {
            // Runs even if the writer constructor threw, in which case it is given null.
            FileUtil.closeQuietly(fileWriter);
        }
    }

    private void writeMap(JsonWriter output, Map<String, String> data) throws IOException {
        output.beginObject();
        output.setIndent("  ");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            output.name(entry.getKey());
            output.value(entry.getValue());
        }
        // Appended after every string pair and fetched at write time, so they never appear in
        // collectMetadata's map.
        writeStringArray(output, "enabled_location_providers", AndroidUtils.getLocationProviders(context, true));
        writeStringArray(output, "all_location_providers", AndroidUtils.getLocationProviders(context, false));
        output.endObject();
    }

    private void writeStringArray(JsonWriter output, String key, List<String> values) throws IOException {
        output.name(key);
        // An empty list still writes the key with an empty array.
        output.beginArray();
        for (String value : values) {
            output.value(value);
        }
        output.endArray();
    }

    private void putIfNotNull(Map<String, String> map, String key, String value) {
        // Skipping nulls keeps these keys absent, whereas the JsonWriter would write a JSON null
        // for a null value.
        if (value != null) {
            map.put(key, value);
        }
    }

}
