/*
 * Stores SDK settings across two places: credentials, API key and API URLs go through
 * SecureManager, while flags, scope and telematics ids live in the shared preferences named by the
 * constructor. Getters for stored credentials throw checked exceptions when the value is empty or
 * the store fails, and callers such as SdkAuthProvider rely on that. setApiKey writes a pair that
 * getApiKey and getApiUrl read back. Boolean flags are written with apply, so the write to disk
 * runs asynchronously while reads see the new value at once.
 */
package com.sdk.settings;

import android.content.Context;
import android.text.TextUtils;

import com.melrefen.SecureManager;
import com.core.CorePreferences;
import com.app.errors.CheckedAppException;
import com.app.errors.CheckedServiceException;
import com.symeria.DiagnosticLogger;
import com.app.securestore.SecureStoreCreationException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class SdkPreferences extends CorePreferences {
    public SdkPreferences(Context context) {
        super(context, "flo_sdk_prefs");
    }

    @Override
    public int getConfigResourceId() {
        return 0;
    }

    @Override
    public String getUserIdentifier() throws CheckedServiceException, SecureStoreCreationException {
        // The identifier is lowercased with Locale.ROOT on every read, while setUserIdentifier
        // stores it as given, so "User" is saved as written and read back as "user".
        return SecureManager.get(getAppContext(), "user_identifier").toLowerCase(Locale.ROOT);
    }

    @Override
    public void setUserIdentifier(String user) throws CheckedServiceException, SecureStoreCreationException {
        SecureManager.put(getAppContext(), "user_identifier", user);
    }

    @Override
    public String getUserPassword() throws CheckedServiceException, SecureStoreCreationException {
        return SecureManager.get(getAppContext(), "user_password");
    }

    @Override
    public void setUserPassword(String pwd) throws CheckedServiceException, SecureStoreCreationException {
        SecureManager.put(getAppContext(), "user_password", pwd);
    }

    /**
     * Any exception from the store is logged and, like an empty key, turned into
     * CheckedAppException, so a normal return is never empty.
     */
    public String getApiKey() throws CheckedAppException {
        try {
            String key = SecureManager.get(getAppContext(), "api_key");
            if (!TextUtils.isEmpty(key)) {
                return key;
            }
        } catch (Exception e) {
            DiagnosticLogger.error("FloPreferencesTemplate", "Failed to retrieve API key from storage", e);
        }
        throw new CheckedAppException();
    }

    /**
     * For baseUrl "x" it looks up "key_url_x" first in the secure store, then in plain
     * preferences, and returns the value only if it parses as a URL; an empty baseUrl or no valid
     * value throws CheckedAppException.
     */
    public String getApiUrl(String baseUrl) throws CheckedAppException {
        if (!TextUtils.isEmpty(baseUrl)) {
            String url = null;
            try {
                url = SecureManager.get(getAppContext(), "key_url_" + baseUrl);
            } catch (Exception ignored) {

            }
            if (TextUtils.isEmpty(url)) {
                DiagnosticLogger.info("FloPreferencesTemplate", "Didn't find API URL - looking in legacy storage");
                url = prefs.getString("key_url_" + baseUrl, null);
            }
            if (isValidUrl(url)) {
                return url;
            }
        }
        DiagnosticLogger.error("FloPreferencesTemplate", "Failed to retrieve API url from storage");
        throw new CheckedAppException();
    }

    /**
     * Both reads must be true; with nothing stored both default to true.
     */
    public boolean isAutoDetectionOn() {
        return isSyncing() && isDiagnosticsOn();
    }

    public boolean isUserAutoStartEnabled() {
        return prefs.getBoolean("user_auto_start_enabled", true);
    }

    /**
     * Stores key, which must parse as a URL, under "key_url_" plus baseUrl, and stores baseUrl
     * under "api_key", which getApiKey returns and getApiUrl can then resolve back to key.
     */
    public void setApiKey(String baseUrl, String key) throws Exception {
        if (TextUtils.isEmpty(baseUrl) || !this.isValidUrl(key)) {
            throw new CheckedAppException();
        }
        SecureManager.put(getAppContext(), "key_url_" + baseUrl, key);
        SecureManager.put(getAppContext(), "api_key", baseUrl);
    }

    /**
     * The scope is kept per API key, so switching keys does not reuse another key's scope.
     */
    public void setSdkScope(String apiKey, String token) {
        prefs.edit().putString("sdk_scope_" + apiKey, token).apply();
    }

    private boolean isValidUrl(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                new URL(s);
                return true;
            } catch (MalformedURLException ignore) {
                DiagnosticLogger.error("FloPreferencesTemplate", "Invalid API url: '" + s + "'");
                return false;
            }
        }
        return false;
    }

    @Override
    public void setDiagnosticsOn(boolean on) {
        // This key is the one isSyncing reads, and setSyncing below writes the key that
        // isDiagnosticsOn reads.
        prefs.edit().putBoolean("auto_start_detection", on).apply();
    }

    @Override
    public boolean isRecording() {
        // Reads the negation of the stored flag; setDisable3gUpload2(true) stores false, so
        // isRecording then returns true.
        return !prefs.getBoolean("disable_3g_upload", false);
    }

    @Override
    public boolean isSyncing() {
        return prefs.getBoolean("auto_start_detection", true);
    }

    @Override
    public boolean isDiagnosticsOn() {
        return prefs.getBoolean("auto_stop_detection", true);
    }

    @Override
    public void setSyncing(boolean on) {
        prefs.edit().putBoolean("auto_stop_detection", on).apply();
    }

    @Override
    public boolean isLocked() {
        return prefs.getBoolean("accel_off", false);
    }

    public String getTelematicsDriverId(String defaultValue) {
        return prefs.getString("telematics_context_driver_id", defaultValue);
    }

    @Override
    public boolean isOnline() {
        return prefs.getBoolean("bt_activation", true);
    }

    public void setTelematicsDriverId(String driverId) {
        prefs.edit().putString("telematics_context_driver_id", driverId).apply();
    }

    public void setTelematicsVehicleId(String vehicleId) {
        prefs.edit().putString("telematics_context_vehicle_id", vehicleId).apply();
    }

    @Override
    public void setLocked(boolean on) {
        prefs.edit().putBoolean("start_service_on_boot", on).apply();
    }

    public void setDisable3gUpload2(boolean isEnabled) {
        prefs.edit().putBoolean("disable_3g_upload", !isEnabled).apply();
    }

    /**
     * Writes both detection keys, after which isAutoDetectionOn returns the value passed.
     */
    public void setAutoDetection(boolean on) {
        setDiagnosticsOn(on);
        setSyncing(on);
    }

    public void setUserAutoStartEnabled(boolean enabled) {
        prefs.edit().putBoolean("user_auto_start_enabled", enabled).apply();
    }

    @Override
    public boolean isRegistered() {
        return prefs.getBoolean("min_dist_off", false);
    }

    @Override
    public boolean isConfigured() {
        return prefs.getBoolean("min_spd_off", false);
    }

    @Override
    public boolean isTelematicsEnabled() {
        return prefs.getBoolean("enable_telematics", false);
    }

    @Override
    public void setTagJourneyWarningDontAskAgain(boolean imitate) {

    }

    public String getSdkScope(String apiKey) {
        return prefs.getString("sdk_scope_" + apiKey, null);
    }

    public String getTelematicsVehicleId(String defaultValue) {
        return prefs.getString("telematics_context_vehicle_id", defaultValue);
    }

}
