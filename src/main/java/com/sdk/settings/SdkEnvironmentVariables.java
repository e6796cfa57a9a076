/*
 * Supplies the SDK's fixed configuration to the core: the API key override, string resources,
 * default settings and the single authentication provider. getSettings builds the default map on
 * first use and caches it, so later calls return the same map object. The first getApiKey call
 * also starts certificate pinning once through a flag held on this instance.
 */
package com.sdk.settings;

import android.content.Context;

import com.talmetec.Analytics;
import com.api.ApiManager;
import com.alvanex.callback.ServiceConnection;
import com.core.AppConfig;
import com.core.CorePreferences;
import com.core.ConfigKey;
import com.core.Environment;
import com.symeria.DiagnosticLogger;
import com.cytebex.PushNotificationBase;
import com.drarorio.core.TelematicsCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkEnvironmentVariables implements AppConfig {

    private String overrideValue = null;
    private String version = "unset";
    private boolean initialised = false;

    @Override
    public int getResourceId(Context context, String filename) {
        // Returns 0 when no string resource with that name exists in the app package.
        return context.getResources().getIdentifier(filename, "string", context.getPackageName());
    }

    @Override
    public String getApiKey(Environment env) {
        // The flag makes pinning start only on the first key lookup made through this instance.
        if (!initialised) {
            initialised = true;
            ApiManager.initPinning();
        }
        // Stays null until setOverrideValue is called.
        return this.overrideValue;
    }

    @Override
    public String getBaseUrl(Environment env) {
        return "";
    }

    @Override
    public String getUrlFor(Environment env, Analytics.Provider2 provider) {
        return null;
    }

    protected Map<ConfigKey, Object> createDefaults() {
        Map<ConfigKey, Object> map = new HashMap<>();
        map.put(ConfigKey.BOOL_DETECTION_BESPOKE_ENABLED, true);
        map.put(ConfigKey.BOOL_DETECTION_GMS_ENABLED, false);
        // GMS detection is first set to false and switched on only if the ActivityRecognition
        // class can be loaded, so apps built without that library fall back to the bespoke
        // detection left on above.
        try {
            Class.forName("com.google.android.gms.location.ActivityRecognition");
            DiagnosticLogger.info("FloSdkEnvironmentVariables", "Activity Recognition found - enabling");
            map.put(ConfigKey.BOOL_DETECTION_GMS_ENABLED, true);
        } catch (NoClassDefFoundError | ClassNotFoundException ex) {
            DiagnosticLogger.info("FloSdkEnvironmentVariables", "Activity Recognition class not found - disabling (check proguard config if you didn't expect this)");
        } catch (Exception ex) {
            DiagnosticLogger.warn("FloSdkEnvironmentVariables", "Unknown exception when looking for Activity Recognition class - disabling (check proguard config if you didn't expect this)", ex);
        }

        map.put(ConfigKey.BOOL_PUSH, false);
        map.put(ConfigKey.BOOL_PASSIVE_GPS_POSITION_WATCHER, true);
        map.put(ConfigKey.BOOL_APP_ALIVE_HEARTBEAT, true);
        map.put(ConfigKey.BOOL_BATTERY_CONSERVATION_ENABLED, true);
        map.put(ConfigKey.INT_BATTERY_CONSERVATION_THRESHOLD_LOW, Integer.valueOf(25));
        map.put(ConfigKey.INT_BATTERY_CONSERVATION_THRESHOLD_HIGH, Integer.valueOf(0));
        map.put(ConfigKey.BOOL_ENABLE_APP_COMMAND_SYNCING, true);
        map.put(ConfigKey.BOOL_GEOFENCED_POSITION, true);
        // The foreground notification settings are neither ongoing nor auto-cancelled.
        map.put(ConfigKey.IFOREGROUNDNOTIFICATION_SETTINGS, new PushNotificationBase() {
            @Override
            public boolean isOngoing() {
                return false;
            }

            @Override
            public boolean isAutoCancel() {
                return false;
            }
        });

        return map;
    }

    /**
     * Filled by getSettings on first call; changes a caller makes to the returned map persist for
     * later calls.
     */
    protected Map<ConfigKey, Object> variables = null;

    public static SdkPreferences createPreferences(Context ctx) {
        return new SdkPreferences(ctx);
    }

    @Override
    public CorePreferences createProvider(Environment env, Context ctx) {
        return createPreferences(ctx);
    }

    @Override
    public List<ServiceConnection> getProviders(TelematicsCore core) {
        List<ServiceConnection> items = new ArrayList<>(1);
        // Each call builds a new provider with its own SdkPreferences over the core's app context.
        items.add(new SdkAuthProvider(core, new SdkPreferences(core.getAppContext())));

        return items;
    }

    @Override
    public Map<ConfigKey, Object> getSettings() {
        if (variables == null)
            variables = this.createDefaults();

        return variables;
    }

    @Override
    public String getStringResource(Context ctx, String filename) {
        int id = this.getResourceId(ctx, filename);
        // A missing resource yields an empty string instead of an exception.
        return id != 0 ? ctx.getString(id) : "";
    }

    @Override
    public String getClientName() {
        // Reports the version set by setVersion, which is "unset" until then.
        return version;
    }

    public void setOverrideValue(String value) {
        overrideValue = value;
    }

    public void setVersion(String version){
        this.version = version;
    }
}
