/*
 * Keeps the app's settings in one private SharedPreferences file opened by name, through typed
 * getters and setters that each read or write one key and fall back to a fixed default when the
 * key is absent. The constructor stores the application context in a static field and opens the
 * file from that field, so getAppContext returns null until an instance is built or setAppContext
 * is called. Credentials, lock, online, recording, syncing and diagnostics state and the defaults
 * resource id are left abstract for subclasses. A second file, named from the package, holds the
 * logged-in and foreground flags through static methods that take their own Context.
 */
package com.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.vallarex.ApiCacheItem;
import com.app.errors.CheckedServiceException;
import com.app.model.JourneyTaggingConfig;
import com.app.securestore.SecureStoreCreationException;
import com.melrefen.SecureManager;
import com.selrilin.HeartbeatManager;
import com.symeria.DiagnosticLogger;

/**
 * Subclasses supply the file name and implement the abstract methods; the concrete setters here
 * write with apply(), so each value is visible in memory at once and reaches disk asynchronously.
 */
public abstract class CorePreferences {

    /**
     * In this class these two names are used only by clearCredentials, as SecureManager entry
     * names rather than keys in prefs.
     */
    private static final String KEY_USER_ID = "user_identifier";
    private static final String KEY_USER_PWD = "user_password";
    private static final String KEY_DRIVER_ID = "driver_id";
    private static final String KEY_PLATFORM_ID = "platform_id";

    /**
     * Protected, unlike most keys here, so subclasses can refer to them.
     */
    protected static final String KEY_BLUETOOTH_ENABLED = "bluetooth_enabled";
    protected static final String KEY_DEBUG_MODE = "debug_mode";
    private static final String KEY_GYRO_ENABLED = "gyroscope_enabled";
    private static final String KEY_ENABLE_TELEMATICS = "enable_telematics";
    private static final String KEY_DISABLE_3G_UPLOAD = "disable_3g_upload";
    private static final String KEY_JOURNEY_TAG_TIMEOUT_PERIOD = "journeyTagTimeoutPeriod";
    private static final String KEY_JOURNEY_ENABLE_TAG_EDITING = "enableEditJourneyTag";
    private static final String KEY_JOURNEY_TAG_LOCKING_ENABLED = "tagLockingEnabled";
    private static final String KEY_JOURNEY_EDITING_OPTIONS = "journeyEditingOption";
    private static final String KEY_TAGGING_JOURNEY_WARNING_DONT_ASK_AGAIN = "tag_journey_warning_dont_ask_again";
    protected static final String KEY_LOG_UPLOAD_ENABLED = "log_upload_enabled";
    private static final String KEY_LOG_UPLOAD_CADENCE = "log_upload_cadence";
    private static final String KEY_LOG_UPLOAD_CADENCE_CHANGED = "log_upload_cadence_changed";
    private static final String KEY_LOG_UPLOAD_IGNORE_WIFI = "log_upload_ignore_wifi_pref";
    private static final String KEY_LOG_LEVEL = "log_level";
    private static final String KEY_LOG_LEVEL_VERBOSE_OVERRIDE = "log_level_verbose_override";
    private static final String KEY_VERSION_DIAG_CHECK = "diag_version_check";
    private static final String KEY_DISTANCE_SPEED_UNIT = "distance_speed_unit";
    private static final String KEY_LOG_RETENTION_PERIOD = "log_retention_period";
    private static final String KEY_USE_SENSOR_EVENT_TIMESTAMP = "use_sensor_event_timestamp";
    private static final String KEY_FAST_ACCELEROMETER_SAMPLING = "fast_accelerometer_sampling";
    private static final String KEY_LOG_TIME_ANCHORS = "log_time_anchors";
    private static final String KEY_SSL_PINNING_ERROR = "ssl_pinning_error";
    private static final String KEY_LATEST_APP_COMMAND_RAISED_AT = "latest_app_command_raised_at";
    private static final String KEY_MAX_PENDING_UPLOAD_AGE_MS = "max_pending_upload_age_ms";
    private static final String KEY_PREF_CAR_REG = "car_reg";

    private static final String KEY_ALLOW_DYNAMIC_SAMPLING = "allow_dynamic_sampling";
    private static final String KEY_ALLOW_DYNAMIC_JOURNEY_LOGGING = "allow_dynamic_journey_logging";
    private static final String KEY_AUTOSTART_USER_CONTROL = "autostart_user_control";
    private static final String KEY_AIR_PAUSE_DISABLED = "aircraft_pause_disabled";
    private static final String CRASH_TESTING_MODE = "crash_testing_mode";
    private static final String KEY_DIAG_HEARTBEAT_PERIOD = "com.drarorio.flo.diagheartbeatmillis";
    private static final String KEY_MOCK_NAG = "com.drarorio.flo.mocknag";

    /**
     * Static and shared by every instance, so the last constructor call or setAppContext call
     * decides its value.
     */
    private static Context appContext;

    /**
     * Opened once in the constructor; getPreferences returns this same object.
     */
    protected final SharedPreferences prefs;

    /**
     * The static context is set first because prefs is opened from appContext, not from the
     * argument; a null context throws in setAppContext before any file is opened.
     */
    public CorePreferences(Context context, String preferencesName) {
        CorePreferences.setAppContext(context);
        prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Logs with a RuntimeException attached for its stack trace but still returns null, so callers
     * must handle a missing context.
     */
    public static Context getAppContext() {
        if ( appContext == null ) {
            DiagnosticLogger.debug("Preferences", "Null app context in sharedpreferences", new RuntimeException("Null App Context"));
        }
        return appContext;
    }

    public static void setAppContext(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by the static field.
        CorePreferences.appContext = context.getApplicationContext();
    }

    public abstract String getUserIdentifier() throws CheckedServiceException, SecureStoreCreationException;

    public abstract void setUserIdentifier(String userId) throws CheckedServiceException, SecureStoreCreationException;

    public abstract String getUserPassword() throws CheckedServiceException, SecureStoreCreationException;

    public abstract void setUserPassword(String pwd) throws CheckedServiceException, SecureStoreCreationException;

    public abstract boolean isLocked();

    public abstract void setLocked(boolean locked);

    /**
     * Returns the literal "NIL_DID" when nothing is stored; hasDriverId tells that case apart from
     * a stored value.
     */
    public String getDriverId() {
        return prefs.getString(KEY_DRIVER_ID, "NIL_DID");
    }

    public void setDriverId(String value) {
        prefs.edit().putString(KEY_DRIVER_ID, value).apply();
    }

    public void setPlatformId(String value) {
        prefs.edit().putString(KEY_PLATFORM_ID, value).apply();
    }

    /** Kept while the API connection signs in (ApiPlatform.setDebug). */
    public void setDebugMode(boolean debug) {
        prefs.edit().putBoolean(KEY_DEBUG_MODE, debug).apply();
    }

    public void setBluetoothEnabled(boolean value) {
        prefs.edit().putBoolean(KEY_BLUETOOTH_ENABLED, value).apply();
    }

    /** Whether a Bluetooth connection may start a journey (off until the configuration turns it on). */
    public boolean isBluetoothTriggerEnabled() {
        return prefs.getBoolean(KEY_BLUETOOTH_ENABLED, false);
    }

    public boolean isGyroscopeEnabled() {
        return prefs.getBoolean(KEY_GYRO_ENABLED, false);
    }

    public boolean isTelematicsEnabled() {
        // Defaults to true, unlike most flags here, which default to false.
        return prefs.getBoolean(KEY_ENABLE_TELEMATICS, true);
    }

    public void setTelematicsEnabled(boolean value) {
        prefs.edit().putBoolean(KEY_ENABLE_TELEMATICS, value).apply();
    }

    public void setDisable3gUpload(boolean value) {
        prefs.edit().putBoolean(KEY_DISABLE_3G_UPLOAD, value).apply();
    }

    /**
     * A null config leaves all four settings untouched. Each value goes through its own editor and
     * apply(), so the four writes are separate rather than one batch, and a null editing option
     * would throw on toString.
     */
    public void saveJourneyTagSettings(JourneyTaggingConfig config) {
        if (config != null) {
            prefs.edit().putLong(KEY_JOURNEY_TAG_TIMEOUT_PERIOD, config.getTagTimeoutMs()).apply();
            prefs.edit().putBoolean(KEY_JOURNEY_ENABLE_TAG_EDITING, config.getEnableEditJourneyTag()).apply();
            prefs.edit().putBoolean(KEY_JOURNEY_TAG_LOCKING_ENABLED, config.getTagLockingEnabled()).apply();
            prefs.edit().putString(KEY_JOURNEY_EDITING_OPTIONS, config.getJourneyEditingOption().toString()).apply();
        }
    }

    public void setTagJourneyWarningDontAskAgain(boolean dontAskAgain) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_TAGGING_JOURNEY_WARNING_DONT_ASK_AGAIN, dontAskAgain);
        editor.apply();
    }

    /**
     * Writes into the login file from getLoginPrefs, not into prefs; a null context makes the call
     * do nothing.
     */
    public static void setForegroundRequired(Context context, boolean start) {
        SharedPreferences prefs = getLoginPrefs(context);
        if (prefs != null) {
            prefs.edit().putBoolean("requireForeground", start).apply();
            DiagnosticLogger.verbose("Preferences", "Start foreground: " + start);
        }
    }

    public static boolean isRequireForeground(Context context) {
        SharedPreferences prefs = getLoginPrefs(context);
        return prefs != null && prefs.getBoolean("requireForeground", false);
    }

    /**
     * Returns null for a null context, and each caller checks for that before reading or writing.
     */
    private static SharedPreferences getLoginPrefs(Context context) {
        SharedPreferences prefs = null;
        if (context != null) {
            prefs = context.getSharedPreferences(context.getPackageName() + "_.loggedin", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Passes force true, so a stored value that differs is overwritten.
     */
    public static void setLoggedIn(Context context, boolean loggedIn) {
        saveLoggedIn(context, loggedIn, true);
    }

    public static boolean isLoggedIn(Context context, boolean defaultValue) {
        SharedPreferences prefs = getLoginPrefs(context);
        boolean loggedIn
                = prefs != null ? prefs.getBoolean("loggedIn", defaultValue) : defaultValue;
        return loggedIn;
    }

    /**
     * Writes only when no loggedIn value exists yet, or when force is set and the stored value
     * differs. Example: stored true, called with false and force false, nothing is written; with
     * force true, false is written and logged.
     */
    public static void saveLoggedIn(Context context, boolean loggedIn, boolean force) {
        SharedPreferences prefs = getLoginPrefs(context);
        if (prefs != null) {
            boolean firstLogin = !prefs.contains("loggedIn");
            // Using the new value as the default makes different false when the key is absent,
            // leaving firstLogin alone to trigger the write.
            boolean different = prefs.getBoolean("loggedIn", loggedIn) != loggedIn;
            if (firstLogin || (force && different)) {
                prefs.edit().putBoolean("loggedIn", loggedIn).apply();
                DiagnosticLogger.verbose("Preferences", "Logged " + (loggedIn ? "in" : "out"));
            }
        }
    }

    public boolean hasDriverId() {
        return prefs.contains(KEY_DRIVER_ID);
    }

    public void clearDiagHeartbeat() {
        prefs.edit().remove(KEY_DIAG_HEARTBEAT_PERIOD).apply();
    }

    public void setDiagHeartbeatMillis(long millis) {
        prefs.edit().putLong(KEY_DIAG_HEARTBEAT_PERIOD, millis).apply();
    }

    /**
     * Falls back to HeartbeatManager.DAY_MILLIS; hasDiagHeartbeat and clearDiagHeartbeat let
     * callers tell a stored period from that fallback.
     */
    public long getDiagHeartbeatMillis() {
        return prefs.getLong(KEY_DIAG_HEARTBEAT_PERIOD, HeartbeatManager.DAY_MILLIS);
    }

    public boolean hasDiagHeartbeat() {
        return prefs.contains(KEY_DIAG_HEARTBEAT_PERIOD);
    }

    public boolean hasPlatformId() {
        return prefs.contains(KEY_PLATFORM_ID);
    }

    public String getPlatformId() {
        // Returns the literal "NIL_UID" when nothing is stored.
        return prefs.getString(KEY_PLATFORM_ID, "NIL_UID");
    }

    public boolean isLogUploadEnabled() {
        return prefs.getBoolean(KEY_LOG_UPLOAD_ENABLED, false);
    }

    public void setLogUploadEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_LOG_UPLOAD_ENABLED, enabled).apply();
    }

    public void setLogUploadCadence(long value) {
        // Stores the cadence and stamps the change time in the same edit, so
        // getLogUploadCadenceChanged reports this call's time.
        prefs.edit().putLong(KEY_LOG_UPLOAD_CADENCE, value).putLong(KEY_LOG_UPLOAD_CADENCE_CHANGED, System.currentTimeMillis()).apply();
    }

    public long getLogUploadCadence() {
        // Defaults to ApiCacheItem.ONE_WEEK_MILLIS.
        return prefs.getLong(KEY_LOG_UPLOAD_CADENCE, ApiCacheItem.ONE_WEEK_MILLIS);
    }

    public void setLogUploadCadenceChanged(long value) {
        prefs.edit().putLong(KEY_LOG_UPLOAD_CADENCE_CHANGED, value).apply();
    }

    public long getLogUploadCadenceChanged() {
        // When no value is stored yet, record the current time and return it
        long now = System.currentTimeMillis();
        // -1 marks an absent value. Example: the first call at time T stores T and returns T, and
        // later calls keep returning T until setLogUploadCadence or setLogUploadCadenceChanged
        // changes it.
        long value = prefs.getLong(KEY_LOG_UPLOAD_CADENCE_CHANGED, -1);

        if (value == -1) {
            prefs.edit().putLong(KEY_LOG_UPLOAD_CADENCE_CHANGED, now).apply();
            return now;
        } else {
            return value;
        }
    }

    public boolean isLogUploadIgnoreWifi() {
        return prefs.getBoolean(KEY_LOG_UPLOAD_IGNORE_WIFI, false);
    }

    public void setLogUploadIgnoreWifi(boolean enabled) {
        prefs.edit().putBoolean(KEY_LOG_UPLOAD_IGNORE_WIFI, enabled).apply();
    }

    public int getLogLevel() {
        // Defaults to 7 when no level is stored.
        return prefs.getInt(KEY_LOG_LEVEL, 7);
    }

    public void setLogLevel(int value) {
        prefs.edit().putInt(KEY_LOG_LEVEL, value).apply();
    }

    public boolean isLogLevelVerboseOverride() {
        return prefs.getBoolean(KEY_LOG_LEVEL_VERBOSE_OVERRIDE, false);
    }

    public void setLogLevelVerboseOverride(boolean enabled) {
        prefs.edit().putBoolean(KEY_LOG_LEVEL_VERBOSE_OVERRIDE, enabled).apply();
    }

    public boolean isDiagVersionCheck() {
        return prefs.getBoolean(KEY_VERSION_DIAG_CHECK, false);
    }

    public void setDiagVersionCheck(boolean diag) {
        prefs.edit().putBoolean(KEY_VERSION_DIAG_CHECK, diag).apply();
    }

    public void setDistanceSpeedUnit(String value) {
        prefs.edit().putString(KEY_DISTANCE_SPEED_UNIT, value).apply();
    }

    public long getLogRetentionPeriod() {
        // Defaults to two weeks, twice ApiCacheItem.ONE_WEEK_MILLIS.
        return prefs.getLong(KEY_LOG_RETENTION_PERIOD, ApiCacheItem.ONE_WEEK_MILLIS * 2);
    }

    public void setLogRetentionPeriod(long value) {
        prefs.edit().putLong(KEY_LOG_RETENTION_PERIOD, value).apply();
    }

    /**
     * The car registration is read before the wipe so the error log can include it, with "empty"
     * when none is stored. clear() removes every key in prefs, driver and platform ids included,
     * but leaves SecureManager entries alone.
     */
    public void clearAll() {
        String carReg = prefs.getString(KEY_PREF_CAR_REG,"empty");
        prefs.edit().clear().apply();
        DiagnosticLogger.error("Preferences", "GF-107 sharedpreferences wiped:" + carReg);
    }

    public boolean isUseSensorEventTimestamp() {
        return prefs.getBoolean(KEY_USE_SENSOR_EVENT_TIMESTAMP, false);
    }

    public void setUseSensorEventTimestamp(boolean value) {
        prefs.edit().putBoolean(KEY_USE_SENSOR_EVENT_TIMESTAMP, value).apply();
    }

    /** Whether journeys sample the accelerometer every 10 ms instead of the providers' default. */
    public boolean isFastAccelerometerSampling() {
        return prefs.getBoolean(KEY_FAST_ACCELEROMETER_SAMPLING, false);
    }

    /**
     * A resource id of 0 skips this step. PreferenceManager writes the XML defaults into the
     * context's default preferences file, and with readAgain false it does so only the first time.
     */
    public void applyDefaultPreferences(Context context) {
        if(getConfigResourceId() != 0) {
            PreferenceManager.setDefaultValues(context, getConfigResourceId(), false);
        }
    }

    public boolean isLogTimeAnchors() {
        return prefs.getBoolean(KEY_LOG_TIME_ANCHORS, false);
    }

    public void setLogTimeAnchors(boolean value) {
        prefs.edit().putBoolean(KEY_LOG_TIME_ANCHORS, value).apply();
    }

    public void setSslPinningError(boolean value) {
        prefs.edit().putBoolean(KEY_SSL_PINNING_ERROR, value).apply();
    }

    public long getLatestAppCommandRaisedAt() {
        // Returns 0 when nothing has been stored.
        return prefs.getLong(KEY_LATEST_APP_COMMAND_RAISED_AT, 0L);
    }

    public void setLatestAppCommandRaisedAt(long raisedAt) {
        prefs.edit().putLong(KEY_LATEST_APP_COMMAND_RAISED_AT, raisedAt).apply();
    }

    public long getMaxPendingUploadAgeMs() {
        // Returns 0 when nothing has been stored.
        return prefs.getLong(KEY_MAX_PENDING_UPLOAD_AGE_MS, 0L);
    }

    public void setMaxPendingUploadAgeMs(long value) {
        prefs.edit().putLong(KEY_MAX_PENDING_UPLOAD_AGE_MS, value).apply();
    }

    public boolean isAllowDynamicSampling() {
        return prefs.getBoolean(KEY_ALLOW_DYNAMIC_SAMPLING, false);
    }

    public void setAllowDynamicSampling(boolean enabled) {
        prefs.edit().putBoolean(KEY_ALLOW_DYNAMIC_SAMPLING, enabled).apply();
    }

    public boolean isAllowDynamicJourneyLogging() {
        return prefs.getBoolean(KEY_ALLOW_DYNAMIC_JOURNEY_LOGGING, false);
    }

    public void setAllowDynamicJourneyLogging(boolean enabled) {
        prefs.edit().putBoolean(KEY_ALLOW_DYNAMIC_JOURNEY_LOGGING, enabled).apply();
    }

    public boolean isAutostartUserControl() {
        // Defaults to true.
        return prefs.getBoolean(KEY_AUTOSTART_USER_CONTROL, true);
    }

    /**
     * The caller's release flag serves as the default, so in release builds aircraft pause counts
     * as disabled unless a value is stored.
     */
    public boolean isAircraftPauseDisabled(boolean isReleaseVersion) {
        return prefs.getBoolean(KEY_AIR_PAUSE_DISABLED, isReleaseVersion);
    }

    /**
     * Writes only when the flag is not yet set, so repeated calls make no extra edits; only
     * clearAll resets it in this class.
     */
    public void setMockNagShown() {
        if (!isMockNag()) {
            prefs.edit().putBoolean(KEY_MOCK_NAG, true).apply();
        }
    }

    public boolean isMockNag() {
        return prefs.getBoolean(KEY_MOCK_NAG, false);
    }

    public boolean isCrashTestingMode() {
        return prefs.getBoolean(CRASH_TESTING_MODE, false);
    }

    /**
     * Removes the user id and password entries from SecureManager by name and leaves prefs
     * untouched.
     */
    public void clearCredentials() throws SecureStoreCreationException {
        SecureManager.removeEntry(KEY_USER_ID);
        SecureManager.removeEntry(KEY_USER_PWD);
    }

    /**
     * Return 0 to make applyDefaultPreferences do nothing.
     */
    public abstract int getConfigResourceId();

    public abstract boolean isOnline();

    public abstract boolean isRegistered();

    public abstract boolean isConfigured();

    public abstract boolean isRecording();

    public abstract boolean isSyncing();

    public abstract boolean isDiagnosticsOn();

    public abstract void setSyncing(final boolean value);

    public abstract void setDiagnosticsOn(final boolean value);

    /**
     * Exposes the live SharedPreferences, so callers writing through it bypass the key constants
     * and defaults above.
     */
    public SharedPreferences getPreferences() {
        return prefs;
    }

}
