/*
 * Central coordinator for a tracking service. The constructor builds the log cipher, wake
 * scheduler, diagnostic log manager, the required DSD controller, the battery policy, the API
 * platform, the provider chain and the DI modules from the integrator settings map, then listens
 * for shared-preference changes. logIn injects the DI fields, resolves identity through the API
 * caches, enqueues sync specs, starts upload and journey syncing, and hands the upload session to
 * the DSD controller to start telematics. Preference changes come back through
 * onSharedPreferenceChanged, which may reverse autostart, drive the foreground helper, set up
 * smart tags or rewrite the crash-testing flags. logOut clears local data, then releaseResources
 * stops, nulls and shuts down each part in a fixed order.
 */
package com.drarorio.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.talmetec.Analytics;
import com.talmetec.FlushRegistry;
import com.api.ApiManager;
import com.api.ApiPlatform;
import com.api.AuthProviderChain;
import com.vallarex.ApiCache;
import com.vallarex.ApiCacheItem;
import com.vallarex.ApiCacheListener;
import com.vallarex.DriversCache;
import com.vallarex.FileCache;
import com.vallarex.UserCache;
import com.calvetec.BatteryMonitor;
import com.melrefen.PersistentCacheManager;
import com.melrefen.SecureStore;
import com.e0.CipherGenerator;
import com.e0.CipherWaiter;
import com.callanix.TimeOffset;
import com.oblafen.AppCommandSyncer;
import com.common.AndroidUtils;
import com.common.BuildUtils;
import com.common.SharedConfig;
import com.core.AppConfig;
import com.core.CorePreferences;
import com.core.BaseTrackingService;
import com.core.ConfigKey;
import com.core.Environment;
import com.selvarel.CipherSource;
import com.database.DatabaseClient;
import com.database.JourneySyncer;
import com.di2.CoreDiKt;
import com.jalvitra.AnalyticsSink;
import com.jalvitra.DiagLog;
import com.jalvitra.LogSink;
import com.jalvitra.NoOpAnalytics;
import com.jalvitra.NoOpLogger;
import com.calrerel.DiagnosticLogManager;
import com.calrerel.MetadataDumper;
import com.app.errors.CheckedServiceException;
import com.valtelor.governor.BackgroundGovernor;
import com.welvivia.Sha1Util;
import com.selrilin.HeartbeatManager;
import com.caltanix.Syncer;
import com.symeria.DiagnosticLogger;
import com.alvanex.LoggingController;
import com.network.NetworkState;
import com.norrivan.PauseManager;
import com.alvanex.callback.ServiceConnection;
import com.cytebex.TokenStore;
import com.sdk.settings.SdkEnvironmentVariables;
import com.app.securestore.SecureStoreCreationException;
import com.quarono.BluetoothStateReceiver;
import com.quarono.SmartTagAutoStarter;
import com.quarono.SmartTagService;
import com.zalneren.UploadSession;
import com.zalneren.UploadSessionFactory;
import com.zalneren.DsdController;
import com.galvizo.PauseSyncer;
import com.galvizo.StuckJourneySyncer;
import com.drarorio.api.v3.definition.data.Drivers;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.services.User;
import com.app.tracking.EventTracker;
import com.app.tracking.TrackingEvent;
import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;
import com.zallario.UploadMonitor;
import com.quatenex.VersionLabelSource;
import com.quatenex.VersionManager;
import com.tormeria.ConnectivityReceiver;
import com.tormeria.WakeScheduler;
import com.tormeria.WakeUpReceiver;
import com.zennora.WifiSuppressionManager;
import com.rentatro.PooledAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import lombok.SneakyThrows;

/**
 * Here is where everything comes together...
 */
public class TelematicsCore implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Tag for the DiagnosticLogger calls here; the logout paths pass the literal "Core" instead,
     * which has the same value.
     */
    private static final String TAG = "Core";

    /**
     * Read once from host.getImei() in the constructor; it is also the password for the log cipher
     * and is exposed through getAnalyticsId.
     */
    private final String analyticsId;
    private final CipherWaiter logCipher;
    /**
     * Chain built from the ServiceConnection providers that the settings return. hasActivePlugins
     * and resetCoreState ask it for the active provider, and the DI modules reach it through a
     * method reference.
     */
    private final AuthProviderChain pluginRegistry;
    /**
     * Taken from the DSD_MANAGER setting. Construction throws without that key, so any built
     * instance has this set. startTelematics, stopTelematics, releaseResources and the
     * autostart/autostop preference changes all drive it.
     */
    private final DsdController loggingController;
    private final BaseTrackingService host;
    private final AppConfig settingsProvider;
    private final Environment config;
    private final WifiSuppressionManager wifiSuppressionManager;
    private final DatabaseClient database;
    private final EventTracker eventTracker;
    /**
     * One instance for the object's life, shared with the DI modules through getLoggingState;
     * stopManualJourney reads its logging flags.
     */
    private final LoggingController loggingState = new LoggingController();
    private final WakeScheduler wakeScheduler;
    /**
     * Created lazily by initSmartTag only while null, and stopped and cleared by releaseResources.
     */
    private SmartTagService smartTagProvider;
    private BluetoothStateReceiver smartTagScanner;
    /**
     * Changed only through setDriverId; fetchDriverId stores the API value in preferences, not in
     * this field.
     */
    private String driverId = "";
    private String emptyString = "";
    /**
     * Changed only through setUserId; fetchUserId stores the API user ID in preferences as the
     * platform ID, not in this field.
     */
    private String userId = "";
    private HeartbeatManager heartbeat;
    /**
     * Stays null if createBatteryPolicy throws inside the constructor's try block. logIn checks it
     * before installing a pause handler, but installCoreModules receives it as it is.
     */
    private BackgroundGovernor batteryPolicy;
    private BatteryMonitor batteryController;
    private String deviceInfo;
    /**
     * Set to true only when battery conservation is enabled in the settings and the configured
     * thresholds are used.
     */
    private boolean batteryConservationActive = false;
    private VersionManager versionChecker;
    /**
     * Set once a smart tag provider has been attached and started, and never cleared. From then
     * on, every initSmartTag call creates a SmartTagAutoStarter.
     */
    private boolean smartTagRequested = false;
    /**
     * Guards logIn so its setup runs once per login; only releaseResources sets it back to false.
     */
    private boolean loggedIn;
    /**
     * Counts failed user-ID fetches across retries and is not reset anywhere in this class. The
     * failure that brings it to three ends the retry loop.
     */
    private int authFailures = 0;
    /**
     * Set back to false when a user-ID fetch succeeds or gives up.
     */
    private final AtomicBoolean fetchingUser = new AtomicBoolean(false);
    private String sessionKey;
    /**
     * Volatile, like sessionRecording, so flags written by setSessionState are visible to other
     * threads without locking.
     */
    private volatile boolean sessionEnabled = true;
    private volatile boolean sessionRecording = true;

    @Inject
    Syncer syncManager;

    @Inject
    JourneySyncer journeySyncer;
    @Inject
    UploadMonitor uploadMonitor;
    /**
     * Closed in logIn after the sync specs are enqueued; getTimeOffset returns null before
     * injection.
     */
    @Inject
    TimeOffset timeOffset;
    /**
     * Resolved from the core scope in initDynamicTelematics and null until then. disableAutostart
     * and clearLocalData check it for null.
     */
    private UploadSession logManager;
    /**
     * Built in the constructor with the wake scheduler and configured right away from the current
     * preferences.
     */
    private final DiagnosticLogManager diagnosticLogManager;

    /**
     * Default Constructor
     *
     * @param core        the hosting service
     * @param settingView the integrator settings
     * @param config      the environment in use
     */
    public TelematicsCore(BaseTrackingService core, AppConfig settingView, Environment config) {
        // Fields are assigned before any call below, because getPreferences, createBatteryPolicy
        // and the other helpers read host and settingsProvider.
        this.config = config;
        settingsProvider = settingView;
        host = core;

        // The stored login state is saved as false on each construction; setCredentials later sets
        // it to true through CorePreferences.setLoggedIn.
        CorePreferences.saveLoggedIn(host, false, false);

        analyticsId = host.getImei();
        // The tracker holds this core. The preference-change events and the termination event in
        // releaseResources are sent through it.
        eventTracker = new EventTracker(this);

        // prepare the log file cipher
        logCipher = new CipherWaiter(new CipherGenerator());
        // getLogCipher reads the result of this start through awaitResult. The password is the
        // IMEI-derived analyticsId taken from the host just above.
        logCipher.startWithPassword(analyticsId);
        // Snapshot of the settings map, used below for the version-check lookup. The DSD lookup
        // reads getSettings() again.
        Map<ConfigKey, Object> settings = settingView.getSettings();

        // The wake scheduler must exist before the diagnostic log manager and the battery monitor, since
        // both are built with it.
        wakeScheduler = CoreDiKt.openAppScope().getInstance(WakeScheduler.class);

        // Created and configured before the DSD manager check, so these exist even when
        // construction later throws.
        diagnosticLogManager = new DiagnosticLogManager(new DiagnosticLogManager.DefaultLogUploadHost(this, wakeScheduler));
        diagnosticLogManager.applySettings(getPreferences());

        WakeUpReceiver.dumpToPrefs(core.getSettings());

        // DSD_MANAGER is mandatory. If the key is absent, construction fails here, after the log
        // cipher, wake scheduler and diagnostic log manager have already been created.
        if (!settingView.getSettings().containsKey(ConfigKey.DSD_MANAGER)) {
            throw new RuntimeException("No DSD manager provided - halting execution");
        } else {
            // The cast throws ClassCastException if the DSD_MANAGER value has another type.
            loggingController = (DsdController) settingView.getSettings().get(ConfigKey.DSD_MANAGER);
        }

        // Battery setup failures are logged and swallowed, and construction goes on.
        // batteryController can be left null, and batteryPolicy too if createBatteryPolicy itself
        // threw.
        try {
            batteryPolicy = createBatteryPolicy();
            batteryController = BatteryMonitor.create(batteryPolicy, this, wakeScheduler);
        } catch (Exception e) {
            DiagnosticLogger.error(TAG, "Battery Conservation Setup invalid", e);
        }

        Context c = core.getApplicationContext();

        String packageName = c.getPackageName();
        PackageManager packageManager = c.getPackageManager();
        // App version name; getDeviceDescription later adds the build variant to it.
        this.deviceInfo = AndroidUtils.getAppVersionName(getAppContext());

        // ApiManager gets a platform bound to this core before the provider list and the DI
        // modules are built.
        ApiManager.initialize(new ApiPlatform(this));

        // getProviders receives this core, and the returned list becomes the provider chain.
        List<ServiceConnection> plugins = settingView.getProviders(this);
        pluginRegistry = new AuthProviderChain(plugins);

        // The provider chain, DSD controller, logging state and log-manager factory are passed as
        // bound method references, so the DI graph reads them when it calls them, not at install
        // time.
        CoreDiKt.installCoreModules(core.getApplicationContext(),
                wakeScheduler,
                batteryPolicy,
                settingView,
                this::getPluginRegistry,
                this::getLoggingController,
                this::getLoggingState,
                this::createLogManager);

        // The database client is created after the DI modules are installed. logOut,
        // clearLocalData and releaseResources use it.
        database = new DatabaseClient();

        // From here until releaseResources unregisters it, every preference write comes back
        // through onSharedPreferenceChanged, including the writes this class makes itself.
        getPreferences().getPreferences().registerOnSharedPreferenceChangeListener(this);

        wifiSuppressionManager = new WifiSuppressionManager();

        // Version checking is optional. If the key is present but maps to null, the checker still
        // starts, with a null label.
        if (settings.containsKey(ConfigKey.IVERSIONCHECKSETUP_VERSIONCHECKING)) {
            VersionLabelSource labelSource = (VersionLabelSource) settings.get(ConfigKey.IVERSIONCHECKSETUP_VERSIONCHECKING);
            versionChecker = new VersionManager(wakeScheduler);
            versionChecker.start(this, labelSource != null ? labelSource.getLabel() : null);
        }

    }

    /**
     * Language code of the JVM default locale, for example "en" for an English locale.
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * An ID that contains @ is replaced by its SHA-1 hex before use, so an address-like value is
     * never set as the analytics user ID in its raw form. The d_/u_ log prefix follows the
     * driver-ID setting, not which ID was passed in.
     */
    private void initAnalytics(String id) {
        if (id.contains("@")) {
            DiagnosticLogger.info(TAG, "Cleaning analytics ID (using wrong value)");
            id = Sha1Util.hashToHex(id);
        }

        DiagnosticLogger.info(TAG, "Initializing analytics: " + (isAnalyticsDriverIdEnabled() ? "d_" : "u_") + id);

        Analytics.trackRecord(host);
        Analytics.setUserId(id);
    }

    /**
     * Runs from logIn after injection. It binds and starts the upload monitor, starts the journey
     * syncer and resolves the upload session, then decides whether telematics starts.
     */
    private void initDynamicTelematics() {
        DiagnosticLogger.info(TAG, "Initializing Dynamic Telematics");
        uploadMonitor.setCore(this);
        uploadMonitor.start();

        journeySyncer.start();

        // logManager must be assigned before startTelematicsWhenAllowed, because startTelematics
        // passes it to the DSD controller.
        logManager = CoreDiKt.openCoreScope().getInstance(UploadSession.class);

        // true means that telematics starts even when dynamic telematics control is not allowed.
        startTelematicsWhenAllowed(true);
    }

    /**
     * Chooses the driver ID over the user ID as the analytics identity. It is false when the key
     * is absent or not a Boolean.
     */
    private boolean isAnalyticsDriverIdEnabled() {
        return isSettingEnabled(ConfigKey.BOOL_ANALYTICS_DRIVER_ID);
    }

    /**
     * Fails with a RuntimeException both when the key is missing and when it maps to null. The
     * factory receives uploadMonitor, so injection must already have happened.
     */
    private UploadSession createLogManager() {
        if (!settingsProvider.getSettings().containsKey(ConfigKey.LOG_MANAGER_PROVIDER)) {
            throw new RuntimeException("No Log manager provider - halting execution");
        } else {
            UploadSessionFactory factory =
                    (UploadSessionFactory) settingsProvider.getSettings().get(ConfigKey.LOG_MANAGER_PROVIDER);
            if (factory != null) {
                return factory.createSession(this, uploadMonitor);
            } else {
                throw new RuntimeException("No Log manager provider - halting execution");
            }
        }
    }

    /**
     * Asks the API cache for the drivers list. On success, the first driver's ID is saved to
     * preferences and, in driver-ID mode, becomes the analytics user. An empty list changes
     * nothing, and a failure is only logged, with no retry.
     */
    private void fetchDriverId() {
        // get the driverId from the API
        ApiCache format = new ApiCache(new ApiCacheListener() {
            @Override
            public void onSuccess(ApiCacheItem<?> item, Serializable response) {
                Drivers result = (Drivers) response;
                // Only index 0 is read; if three drivers come back, the other two are ignored.
                if (result.getDriversSize() > 0) {
                    String respDriverId = result.getDrivers().get(0).getDriverId();
                    getPreferences().setDriverId(respDriverId);
                    if (isAnalyticsDriverIdEnabled()) {
                        initAnalytics(respDriverId);
                    }
                }
            }

            @Override
            public void onFailure(ApiCacheItem<?> item, Throwable e) {
                DiagnosticLogger.error(TAG, "Failed to retrieve driverId", e);
            }
        }, getHost(), null);

        format.refresh(new DriversCache());
    }

    /**
     * Fetches the user record. On success, the user ID is saved as the platform ID, becomes the
     * analytics user when driver-ID mode is off, and DiagLog starts with it. On failure the method
     * calls itself again until a stop condition below is met.
     */
    private void fetchUserId() {
        // get the user ID from the API
        ApiCache format = new ApiCache(new ApiCacheListener() {
            @Override
            public void onSuccess(ApiCacheItem<?> item, Serializable response) {
                User user = (User) response;
                String respUserId = user.getUserId();
                getPreferences().setPlatformId(respUserId);
                if (!isAnalyticsDriverIdEnabled()) {
                    initAnalytics(respUserId);

                }
                fetchingUser.set(false);
                // getPlatformId here returns the integrator client name, not the ID just stored
                // with setPlatformId.
                DiagLog.start(host.isCrashReportingEnabled(), host, TelematicsCore.this, getPlatformId(), respUserId, host);
            }

            @Override
            public void onFailure(ApiCacheItem<?> item, Throwable e) {
                // is this an auth error? if so, then just bail
                DiagnosticLogger.warn(TAG, "Failed to retrieve user ID", e);
                // The pre-increment counts this failure before the test. authFailures goes 0 to 1
                // and retries, 1 to 2 and retries, 2 to 3 and stops. An AuthenticationException
                // stops at once but still increments the counter.
                if (++TelematicsCore.this.authFailures >= 3 || e instanceof AuthenticationException) {
                    DiagnosticLogger.error(TAG, "Could not find the User ID for this logged in user. Please fix.");
                    fetchingUser.set(false);
                } else {
                    fetchUserId();
                }

            }
        }, getHost(), null);

        format.refresh(new UserCache());
    }

    /**
     * Missing thresholds fall back to 0 and 101, the same range used when conservation is off. The
     * upper bound comes first: with low 20 and high 80 configured, getInstance receives 80, 20 and
     * the context.
     */
    private BackgroundGovernor createBatteryPolicy() {
        // only use the configured thresholds if battery conservation is enabled
        if (isSettingEnabled(ConfigKey.BOOL_BATTERY_CONSERVATION_ENABLED, false)) {
            int batteryLower = getIntSetting(ConfigKey.INT_BATTERY_CONSERVATION_THRESHOLD_LOW, 0);
            int batteryUpper = getIntSetting(ConfigKey.INT_BATTERY_CONSERVATION_THRESHOLD_HIGH, 101);

            // Only this branch sets the flag, so it reflects the setting as read during
            // construction.
            batteryConservationActive = true;
            return BackgroundGovernor.getInstance(batteryUpper, batteryLower, getAppContext());
        } else {
            return BackgroundGovernor.getInstance(101L, 0L, getAppContext());
        }
    }

    /**
     * uploadMonitor is null-checked because releaseResources clears it. logManager is
     * handed over as-is and is null until initDynamicTelematics has run.
     */
    private void startTelematics() {
        DiagnosticLogger.verbose(TAG, "Starting telematics");
        if (uploadMonitor != null) {
            uploadMonitor.triggerUploads(false);
        }
        loggingController.start(host, logManager);
        // stopTelematics undoes these two steps in reverse order: it cancels the wakeup, then
        // unregisters the receiver.
        SyncTriggerReceiver.register(getHost());
        JobRestartService.scheduleWakeup(host);
    }

    /**
     * Acts only while logging or watching/starting. It finishes and then pauses the current event
     * as a manual phone trigger. Any exception is logged and swallowed, including the
     * NullPointerException from a log manager that is still null before login.
     */
    private void stopManualJourney() {
        try {
            if (getLoggingState().isLogging() || getLoggingState().isWatchingOrStarting()) {
                DiagnosticLogger.verbose(TAG, "Unpreparing logging due to stopAutoStartedJourney");
                getLogManager().finishEvent(TriggerMode.MANUAL, ConnectionEvent.PHONE);
                getLogManager().pauseEvent(TriggerMode.MANUAL, ConnectionEvent.PHONE);
            }
        } catch (Exception e) {
            DiagnosticLogger.verbose(TAG, "Failed to trigger manual stop", e);
        }
    }

    /**
     * Used when dynamic telematics control has telematics switched off; it also clears both
     * autostart flags.
     */
    private void stopTelematicsAndDisableAutostart() {
        stopTelematics(true);
    }

    /**
     * Returns diagnostics handler interface if defined in Config interface.
     * @return  Diagnostics handler
     */
    public AnalyticsSink getDiagnosticsHandler() {
        try {
            final ConfigKey diagHandlerConfigKey = ConfigKey.FLO_DIAGNOSTICS_HANDLER;
            final Map<ConfigKey, Object> settings = settingsProvider.getSettings();

            // A key that is present but maps to null returns null rather than the no-op sink. A
            // wrong type is logged and rethrown; any other failure falls through to NoOpAnalytics.
            if (settingsProvider.getSettings().containsKey(diagHandlerConfigKey)) {
                return (AnalyticsSink) settings.get(diagHandlerConfigKey);
            }
        } catch (final ClassCastException e) {
            DiagnosticLogger.error(TAG, "Third party diagnostic handler interface is the wrong type!", e);
            throw e;
        } catch (final Exception e) {
            DiagnosticLogger.warn(TAG, "Error initialising third party diagnostic handler");
        }
        return new NoOpAnalytics();
    }

    /**
     * Returns the stored use-sensor-event-timestamp preference.
     */
    public boolean isSettingsEnabled() {
        return getPreferences().isUseSensorEventTimestamp();
    }

    /**
     * @return true if you want to use GMS activity recognition.
     */
    public boolean isGmsDetectionEnabled() {
        // Defaults to false when the key is absent or not a Boolean.
        return isSettingEnabled(ConfigKey.BOOL_DETECTION_GMS_ENABLED, false);
    }

    /**
     * The value is the maximum pending upload age preference, in milliseconds.
     */
    public long getJourneyDuration() {
        return getPreferences().getMaxPendingUploadAgeMs();
    }

    /**
     * When isLoggable(8) holds, SharedConfig.getSamplingRatio is read twice: once for the log line
     * and once for the result.
     */
    public double getMinJourneyDistance() {
        if (DiagnosticLogger.isLoggable(8)) {
            DiagnosticLogger.verbose(TAG, "Using minimum journey distance: " + SharedConfig.getSamplingRatio(this));

        }
        return SharedConfig.getSamplingRatio(this);
    }

    /**
     * The value comes from SharedConfig.getMinimumDistance for this core.
     */
    public float getMinJourneySpeed() {
        return SharedConfig.getMinimumDistance(this);
    }

    /**
     * @return the current network state of the device
     */
    public final NetworkState getDeviceState() {
        return AndroidUtils.getNetworkState(getHost());
    }

    public String getPackageName() {
        return host.getApplicationContext().getPackageName();
    }

    /**
     * Every preference read and write in this class goes through the host's CorePreferences.
     */
    public CorePreferences getPreferences() {
        return host.getSettings();
    }

    /**
     * Base URL from the integrator settings for the current environment.
     */
    public String getSettingsKey() {
        return this.settingsProvider.getBaseUrl(this.config);
    }

    /**
     * Integrator client name; logIn also uses it to select the SharedConfig environment.
     */
    public String getPlatformId() {
        return this.settingsProvider.getClientName();
    }

    /**
     * @return true if the Settings provider has smart tag support
     */
    public boolean hasSmartTagHardware() {
        // Only the presence of the key counts. A key mapped to null still gives true, and
        // setupSmartTagProvider then logs that it skips setup.
        return settingsProvider.getSettings().containsKey(ConfigKey.ISMARTTAGPROVIDER_HARDWARE);
    }

    /**
     * Returns the stored user identifier, which setCredentials writes.
     */
    public String getAccessToken() throws CheckedServiceException, SecureStoreCreationException {
        return getPreferences().getUserIdentifier();
    }

    /**
     * @param source identifier to resolve to a URL
     * @return url for the given source in the current environment
     */
    public String getSettingValue(Analytics.Provider2 source) {
        return settingsProvider.getUrlFor(config, source);
    }

    /**
     * Applies the given identifier to the server environment
     *
     * @param id token value
     */
    public void applyUserId(String id) {
        // The environment is switched to the given name on every call; the settings provider's
        // version is also set, but only while the host is enabled.
        SharedConfig.setEnvironmentByName(id);

        if (host.isEnabled()) {
            ((SdkEnvironmentVariables) settingsProvider).setVersion(id);
        }
    }

    /**
     * Check whether the journey logs to DB should include only geofence triggered entries.
     * Default is false - i.e. Store all journey positions.
     */
    public boolean isGeofencedPosition() {
        // Defaults to false when the key is absent or not a Boolean.
        return isSettingEnabled(ConfigKey.BOOL_GEOFENCED_POSITION);
    }

    /**
     * Autostart is stored as the syncing preference.
     */
    public boolean isAutoStartEnabled() {
        return getPreferences().isSyncing();
    }

    /**
     * Autostop is stored as diagnosticsOn, so either flag being on is enough for true.
     */
    public boolean isAutoStartOrStopEnabled() {
        return getPreferences().isSyncing() || getPreferences().isDiagnosticsOn();
    }

    /**
     * Checks to see whether any registered plugins are reporting that they are enabled
     *
     * @return true if there is an enabled plugin provider
     */
    public boolean hasActivePlugins() {
        return pluginRegistry.selectActiveProvider();
    }

    /**
     * Kicks off the user information retrieval for a given identifier
     */
    public void initUserIdentity() {
        // In driver-ID mode, a stored driver ID is applied to analytics at once and then refreshed
        // from the API; otherwise the user ID is fetched.
        if (isAnalyticsDriverIdEnabled()) {
            if (getPreferences().hasDriverId()) {
                initAnalytics(getPreferences().getDriverId());
            }
            fetchDriverId();
        } else {
            fetchUserId();
        }
    }

    public boolean isManualMode() {
        // Returns the stored log-time-anchors preference.
        return getPreferences().isLogTimeAnchors();
    }

    /**
     * A journey is paused as an automatic phone trigger only while the log manager is retrying.
     * Both autostart flags are cleared together when either is set; otherwise only a verbose line
     * is logged.
     */
    public void disableAutostart() {
        if (getLogManager() != null && getLogManager().isRetrying()) {
            DiagnosticLogger.info(TAG, "Stopping currently running journey");
            getLogManager().pauseEvent(TriggerMode.AUTO, ConnectionEvent.PHONE);
        }
        if (getPreferences().isSyncing() || getPreferences().isDiagnosticsOn()) {
            DiagnosticLogger.warn(TAG, "Disabling autostart");
            getPreferences().setDiagnosticsOn(false);
            getPreferences().setSyncing(false);
        } else {
            DiagnosticLogger.verbose(TAG, "Not disabling autostart again");
        }
    }

    public String getVersionKey() {
        // API key from the integrator settings for the current environment.
        return settingsProvider.getApiKey(this.config);
    }

    /**
     * Provides feature flagging for barometer events forwarded to the backend
     *
     * @return true if the consumer wants to receive barometer events
     */
    public boolean isBarometerPushEnabled() {
        // Like the other push flags below, defaults to false when the key is absent or not a
        // Boolean.
        return isSettingEnabled(ConfigKey.BOOL_PUSH_BAROMETER_DATA);
    }

    /**
     * Provides feature flagging for gyroscope events forwarded to the backend
     *
     * @return true if the consumer wants to receive gyroscope events
     */
    public boolean isGyroscopePushEnabled() {
        // Either the integrator flag or the stored gyroscope preference turns this on.
        return isSettingEnabled(ConfigKey.BOOL_PUSH_GYROSCOPE_DATA) || getPreferences().isGyroscopeEnabled();
    }

    /**
     * Provides feature flagging for magnetometer events forwarded to the backend
     *
     * @return true if the consumer wants to receive magnetometer events
     */
    public boolean isMagnetometerPushEnabled() {
        return isSettingEnabled(ConfigKey.BOOL_PUSH_MAGNETOMETER_DATA);
    }

    /**
     * Provides feature flagging for rotation vector events forwarded to the backend
     *
     * @return true if the consumer wants to receive rotation vector events
     */
    public boolean isRotationVectorPushEnabled() {
        return isSettingEnabled(ConfigKey.BOOL_PUSH_ROTATION_VECTOR_DATA);
    }

    public boolean isBespokeDetectionEnabled() {
        // Defaults to true when the key is absent or not a Boolean.
        return isSettingEnabled(ConfigKey.BOOL_DETECTION_BESPOKE_ENABLED, true);
    }

    /**
     * Dispatches on the changed key. Under dynamic telematics control, an attempt to switch
     * autostart or autostop on while telematics is disabled is reversed, and nothing else runs.
     * Otherwise the key may drive the foreground helper, refresh start-on-boot, record tracking
     * events, rebuild smart tag state, refresh the version check, start or stop telematics, or
     * rewrite the crash-testing flags.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String keyChanged) {
        if (keyChanged == null) {
            // a null key is reported after the preferences have been cleared; ignore it
            DiagnosticLogger.info(TAG, "Suppressing null key after call to SharedPreferences.wipe() on A11 target");
            return;
        }

        DiagnosticLogger.verbose(TAG, "onSharedPreferenceChanged - " + sharedPreferences + " : " + keyChanged);

        // Example: with control allowed, enable_telematics off and syncing just turned on,
        // disableAutostart clears syncing and diagnosticsOn, and the method returns before the
        // foreground helper is touched.
        if (isDynamicTelematicsControlAllowed()) {
            if (keyChanged.equals("auto_start_detection") && !getPreferences().isTelematicsEnabled()
                    && getPreferences().isSyncing()) {
                DiagnosticLogger.verbose(TAG, "Attempt to enable autostart when dynamic telematics control has suppressed " +
                        "telematics- reversing");
                disableAutostart();
                return;
            }

            if (keyChanged.equals("auto_stop_detection") && !getPreferences().isTelematicsEnabled()
                    && getPreferences().isDiagnosticsOn()) {
                DiagnosticLogger.verbose(TAG, "Attempt to enable autostop settings when dynamic telematics control has " +
                        "suppressed telematics- reversing");
                disableAutostart();
                return;
            }
        }


        // we need to see whether to kick off the background/foreground service etc.
        if (keyChanged.equals("auto_start_detection") && host != null && host.getForegroundHelper() != null) {
            if (isAutoStartEnabled()) {
                // so we reinforce the currently enabled status
                host.getForegroundHelper().start();
            } else {
                host.getForegroundHelper().stop();
            }
        }

        if (keyChanged.equals("auto_start_detection")) {
            loggingController.onPrefChanged();
            // If only autostop is on, syncing is switched on as well. For example, syncing false
            // and diagnosticsOn true makes isAutoStartOrStopEnabled true, so syncing is written as
            // true.
            if (isAutoStartOrStopEnabled()) {
                getPreferences().setSyncing(true);
                if (DiagnosticLogger.isLoggable(8)) {
                    {
                        DiagnosticLogger.verbose(TAG, "AC-82 After auto-activating autostop");
                    }
                }
            }
            // Start-on-boot is recomputed after the syncing write, so it sees the updated flags.
            updateStartOnBootPreference();

        }
        if (keyChanged.equals("auto_stop_detection")) {
            loggingController.onPrefChanged();
            updateStartOnBootPreference();
        }

        // If any of the other preference changes
        syncPreferenceChange(keyChanged, sharedPreferences);

        // A Bluetooth change ends any manual journey and sets up the smart tag when smart tag
        // hardware is configured; otherwise only the scanner is unregistered.
        if (keyChanged.equals("bluetooth_enabled")) {
            if (hasSmartTagHardware()) {
                stopManualJourney();
                initSmartTag(settingsProvider.getSettings());
            } else {
                stopSmartTagScanner();
            }

        }

        if (keyChanged.equals("diag_version_check") && versionChecker != null) {
            versionChecker.refresh();
        }

        // false means this key changes nothing without dynamic control; with it, telematics starts
        // or stops to match the preference.
        if (keyChanged.equals("enable_telematics")) {
            startTelematicsWhenAllowed(false);
        }

        // Sets min_dist_off, min_spd_off and gps_fix_off to the mode value and auto_stop_detection
        // to its opposite. Because this listener is still registered, the auto_stop_detection
        // write can re-enter this method.
        if (keyChanged.equals("crash_testing_mode")) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            boolean crashTestingMode = getPreferences().isCrashTestingMode();
            edit.putBoolean("min_dist_off", crashTestingMode);
            edit.putBoolean("min_spd_off", crashTestingMode);
            edit.putBoolean("auto_stop_detection", !crashTestingMode);
            edit.putBoolean("gps_fix_off", crashTestingMode);
            edit.apply();

        }
    }

    /**
     * Same lookup rules as getDiagnosticsHandler: a present key returns its value even when that
     * is null, a wrong type is rethrown, and other failures give a NoOpLogger.
     */
    public LogSink getBugHandler() {

        try {
            final ConfigKey bugHandlerConfigKey = ConfigKey.FLOBUGHANDLERINTERFACE_ALTERNATE_BUG_HANDLER;
            final Map<ConfigKey, Object> settings = settingsProvider.getSettings();

            if (settingsProvider.getSettings().containsKey(bugHandlerConfigKey)) {
                return (LogSink) settings.get(bugHandlerConfigKey);
            }
        } catch (final ClassCastException e) {
            DiagnosticLogger.error(TAG, "Third party bug handler interface is the wrong type!", e);
            throw e;
        } catch (final Exception e) {
            DiagnosticLogger.warn(TAG, "Error initialising third party bug handler");
        }
        return new NoOpLogger();
    }

    /**
     * @return the cipher for the log files
     */
    public CipherSource getLogCipher() {
        return logCipher.awaitResult();
    }

    /**
     * Resets the logged-in state and clears the stored credentials
     */
    public void resetCoreState() throws SecureStoreCreationException {
        // Marks the user logged out, clears credentials, disconnects the active provider if there
        // is one, and cancels API requests. If the secure store cannot be created, the store is
        // reset and the exception rethrown, and the steps after the failing one do not run.
        try {
            CorePreferences.setLoggedIn(host, false);
            // Logging at error level with a new RuntimeException records the caller's stack trace.
            DiagnosticLogger.error(TAG, "afl_det", new RuntimeException("afl"));

            getPreferences().clearCredentials();

            ServiceConnection plugin = pluginRegistry.getActiveProvider();
            if (plugin != null) {
                plugin.disconnect();
            }

            ApiManager.cancelRequests();
        } catch (SecureStoreCreationException ssce) {
            SecureStore.reset();
            DiagnosticLogger.info(TAG, "resetC SSCE");
            throw ssce;
        }
    }

    public LoggingController getLoggingState() {
        synchronized (loggingState) {
            return loggingState;
        }
    }

    /**
     * The locked preference mirrors isAutoStartOrStopEnabled; for example, syncing off with
     * diagnosticsOn on gives true. If preferences are null, the error is logged and also reported
     * through DiagLog.
     */
    public void updateStartOnBootPreference() {
        if (getPreferences() != null) {
            getPreferences().setLocked(isAutoStartOrStopEnabled());
        } else {
            DiagnosticLogger.error(TAG, "Preferences are null while setting background service preference");
            DiagLog.logThrowable(new RuntimeException("Preferences are null while setting background service preference"));
        }

        if (DiagnosticLogger.isLoggable(8)) {
            {
                DiagnosticLogger.verbose(TAG, "AC-82 Set startserviceonboot to" + isAutoStartOrStopEnabled());
            }
        }
    }

    /**
     * Any Throwable from reading the build variant leaves "generic", so the result is the version
     * name followed by " (generic)".
     */
    public String getDeviceDescription() {
        String buildVariant = "generic";
        try {
            buildVariant = BuildUtils.getBuildVariant(host.getApplicationContext());
        } catch (Throwable t) {

        }

        return getDeviceInfo() + " (" + buildVariant + ")";
    }

    /**
     * @return true unless connectivity detection alongside GMS is turned off in integrator settings
     */
    public boolean isGmsConnectivityAllowed() {
        // Defaults to true when the key is absent or not a Boolean.
        return isSettingEnabled(ConfigKey.BOOL_ALLOWCONNECTIVITYDETECTIONWITHGMS, true);
    }

    /**
     * Tells you if you want to use the Android system level connectivity listener for detection.
     * @return true unless turned off in integrator settings
     */
    public boolean isConnectivityDetectionEnabled() {
        // Defaults to true when the key is absent or not a Boolean.
        return isSettingEnabled(ConfigKey.BOOL_DETECTION_CONNECTIVITY_ENABLED, true);
    }

    /**
     * Logs the user out and clears down all data - will need to reinitialise to start again
     */
    public void logOut() {
        // Order matters: local data is cleared while services still run, then the database is
        // deleted, then everything is shut down. A deletion failure is logged and does not stop
        // the release.
        clearLocalData();
        try {
            database.deleteDatabaseSafely();
        } catch (Exception e) {
            DiagnosticLogger.error("Core", "GF-107 Logout issue with db deleting", e);
        }
        releaseResources();
    }

    /**
     * Stops all telematics monitoring, optionally disabling autostart
     */
    private void stopTelematics(boolean disableAutostart) {
        // With disableAutostart set, autostart is cleared and a retrying journey paused before the
        // DSD controller stops.
        DiagnosticLogger.verbose(TAG, "Stopping telematics");
        JobRestartService.cancelWakeup(host);
        if (disableAutostart)
            disableAutostart();
        loggingController.stop();
        SyncTriggerReceiver.unregister(getHost());
    }

    /**
     * Unregisters but keeps the reference, unlike releaseResources, which also clears it.
     */
    private void stopSmartTagScanner() {
        if (smartTagScanner != null) {
            smartTagScanner.unregister();
        }
    }

    /**
     * Reschedules the existing manager. The fallback builds one with an extra false argument and
     * does not apply preferences to it.
     */
    public void startDiagnosticLogManager() {
        // if it's loaded, then reschedule, don't load more
        DiagnosticLogManager mgr = diagnosticLogManager != null ? diagnosticLogManager : new DiagnosticLogManager(
                new DiagnosticLogManager.DefaultLogUploadHost(this, wakeScheduler), false);
        mgr.reschedule();
    }

    /**
     * Saves the login details and logs in.
     *
     * @param user_identifier       the user identifier
     * @param access_token_secret   the secret for the user's access token
     * @param encrypted_credentials the encrypted credentials for the session
     */
    public void setCredentials(String user_identifier, String access_token_secret, String encrypted_credentials) throws SecureStoreCreationException, CheckedServiceException {
        // The identifier and secret go to preferences, the encrypted credentials become the API
        // session, and the stored login flag is set before logIn(true) runs. A secure store
        // failure is logged and rethrown, so login does not happen.
        try {
            getPreferences().setUserIdentifier(user_identifier);
            getPreferences().setUserPassword(access_token_secret);
            ApiManager.setSession(encrypted_credentials);
            CorePreferences.setLoggedIn(host, true);

            logIn(true);
        } catch (SecureStoreCreationException sncee) {
            DiagnosticLogger.warn(TAG, "setC SSCE");
            throw sncee;
        }
    }

    /**
     * Tells you if you are allowed to disable telematics or not
     *
     * @return true if you allow telematics to be disabled
     */
    public boolean isDynamicTelematicsControlAllowed() {
        // Defaults to false when the key is absent or not a Boolean.
        return isSettingEnabled(ConfigKey.BOOL_ALLOW_DYNAMIC_TELEMATICS_CONTROL, false);
    }

    /**
     * Refreshes the push token if a push token uploader is available
     */
    public void registerPush(boolean pushReg) {
        // The uploader comes from the core scope; if none is found, nothing happens, and otherwise
        // pushReg is passed on as it is.
        PushTokenUploader pushTokenUploader = CoreDiKt.getInstanceFrom(PushTokenUploader.class, CoreDiKt.openCoreScope());
        if (pushTokenUploader != null) {
            pushTokenUploader.refreshPushToken(getAppContext(), pushReg);
        }
    }

    /**
     * Clears down the local data.
     */
    public void clearLocalData() {
        // Each step has its own try block, so one failure does not stop the rest. The log manager
        // is skipped when no login ever created it.
        if (logManager != null) {
            try {
                logManager.reset();
            } catch (Exception e) {
                DiagnosticLogger.error("Core", "GF-107 failed to clear files ", e);
            }
        }

        try {
            getHost().removePause();
        } catch (Throwable t) {
            DiagnosticLogger.error("Core", "FID-371 Error while clearing user pause", t);
        }

        try {
            database.deleteDatabase();
        } catch (Exception e) {
            DiagnosticLogger.error("Core", "GF-107 Logout issue with db deleting", e);
        }

        try {
            PersistentCacheManager.getCache(this).clear();
        } catch (Exception e) {
            DiagnosticLogger.verbose(TAG, "GF-107 Error clearing persistent cache", e);
        }

        try {
            getPreferences().clearAll();
        } catch (Exception e) {
            DiagnosticLogger.verbose(TAG, "Error clearing preferences cache", e);
        }

        // Push tokens are deleted only when push is enabled in the settings.
        if (isSettingEnabled(ConfigKey.BOOL_PUSH)) {
            TokenStore tokenStore = CoreDiKt.getInstance(TokenStore.class);
            if (tokenStore != null) {
                tokenStore.deleteTokens(null);
            }
        }

        try {
            new FileCache(getHost()).clear();
        } catch (Exception e) {
            DiagnosticLogger.verbose(TAG, "Could not clear file cache");
        }

        // host.onCoreReady runs at the end even when steps above failed.
        host.onCoreReady();
        DiagnosticLogger.verbose(TAG, "GF-107 logout complete");
    }

    /**
     * Teardown order: shut down the pooled executor, stop telematics, destroy the DSD controller,
     * then stop and null each service so later getters return null. After that, the preference
     * listener is removed, the terminated event is tracked, analytics is flushed, core children
     * are joined, the database is closed and the core scope is shut down.
     */
    public void releaseResources() {
        loggedIn = false;

        PooledAsyncTask.shutdownExecutor();

        // false leaves the user's autostart preferences as they are.
        stopTelematics(false);
        loggingController.destroy();

        if (journeySyncer != null) {
            journeySyncer.stop();
            journeySyncer = null;
        }

        if (uploadMonitor != null) {
            uploadMonitor.stop();
            uploadMonitor = null;
        }

        if (smartTagScanner != null) {
            smartTagScanner.unregister();
            smartTagScanner = null;
        }

        if (heartbeat != null) {
            heartbeat.release();
            heartbeat = null;
        }

        if (smartTagProvider != null) {
            smartTagProvider.stop();
            smartTagProvider = null;
        }

        wakeScheduler.cancelAll(getHost());

        ConnectivityReceiver.unregister(getHost());

        // clear down
        try {
            // A failure to unregister is logged and ignored.
            getPreferences().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        } catch (Exception e) {
            DiagnosticLogger.verbose(TAG, "spdr fail");
        }

        // kill off any pending requests
        ApiManager.cancelRequests();

        try {
            // Any tracking error is ignored so the flushes below still run.
            getEventTracker().track(TrackingEvent.APPTERMINATED);
        } catch (Exception e) {
        }

        Analytics.flush2();
        FlushRegistry.INSTANCE.flushAll();

        CoreDiKt.joinCoreChildren(3500L);
        // The database is closed only after joinCoreChildren(3500L) returns.
        database.closeDatabase();

        CoreDiKt.shutdownCore();
    }


    /**
     * Returns null when the setting is absent or null. Otherwise the provider is attached to the
     * host and started, and smart tags are marked as requested. A value of the wrong type throws
     * ClassCastException, which initSmartTag catches.
     */
    private SmartTagService setupSmartTagProvider(Map<ConfigKey, Object> settings) {
        SmartTagService smartTagProvider = (SmartTagService) getSettingFromMap(settings, ConfigKey.ISMARTTAGPROVIDER_HARDWARE);

        if (smartTagProvider != null) {
            smartTagProvider.attach(host);
            smartTagProvider.start();
            markSmartTagRequested();
        } else {
            DiagnosticLogger.verbose(TAG, "Not setting up for Smart Tag integration");
        }

        return smartTagProvider;
    }

    /**
     * Logs the user in and kicks off the hounds, er, sensors
     */
    @SneakyThrows
    public synchronized void logIn(boolean receivingPush) {
        // The method is synchronized and guarded by loggedIn, so repeated or concurrent calls run
        // the setup once until releaseResources clears the flag. @SneakyThrows lets checked
        // exceptions such as CheckedServiceException from getAccessToken escape without a throws
        // clause.
        if (!loggedIn) {
            DiagnosticLogger.debug(TAG, "Logging in");

            // Injection has to come first: syncManager, journeySyncer, uploadMonitor and
            // timeOffset are all null until this runs, and everything below uses them.
            CoreDiKt.openCoreScope().inject(this);

            loggedIn = true;
            try {
                // The access token only feeds a debug line; a secure store failure here is logged
                // and login continues.
                DiagnosticLogger.debug(TAG, "logIn - " + getAccessToken());
            } catch (SecureStoreCreationException ssce) {
                DiagnosticLogger.warn(TAG, "login SSNE/SSCE");
                DiagnosticLogger.debug(TAG, "logIn - {unset}");
            }

            // The environment is chosen by client name before any identity fetch starts.
            SharedConfig.setEnvironmentByName(getPlatformId());

            Analytics.trackRecord(host);
            initUserIdentity();

            fetchUserId();

            Map<ConfigKey, Object> settings = settingsProvider.getSettings();

            // Raw list of sync specs, filled below and enqueued in one call.
            List specs = new ArrayList<>();

            // Pause syncing adds a PauseSyncer spec here and, further down, installs a
            // PauseManager on the battery policy when a policy exists.
            if (isSettingEnabled(ConfigKey.BOOL_ENABLE_PAUSE_SYNCING)) {
                // be nice and kick off a sync on startup
                PauseSyncer.markSyncNeeded();
                PauseSyncer pauseTokenOperations = new PauseSyncer(getPreferences());
                specs.add(pauseTokenOperations);
            }

            if (isSettingEnabled(ConfigKey.BOOL_ENABLE_APP_COMMAND_SYNCING)) {
                AppCommandSyncer commandSyncer = new AppCommandSyncer(this);
                specs.add(commandSyncer);
            }

            // Added on every login, whatever the settings.
            StuckJourneySyncer validate = new StuckJourneySyncer(getPreferences());
            specs.add(validate);

            if (isSettingEnabled(ConfigKey.BOOL_ENABLE_PAUSE_SYNCING)) {
                if (batteryPolicy != null) {
                    batteryPolicy.setPauseRecordActionsHandler(new PauseManager(this));
                }
            }

            // This runs before the specs are enqueued and before timeOffset.close(). It resolves
            // logManager from the core scope, which calls createLogManager and needs
            // uploadMonitor injected.
            initDynamicTelematics();

            if (!specs.isEmpty()) {
                syncManager.enqueueSpecs(specs, true);
            }

            timeOffset.close();

            if (isSettingEnabled(ConfigKey.BOOL_PUSH)) {
                registerPush(receivingPush);
            }

            if (diagnosticLogManager != null) {
                diagnosticLogManager.reschedule();
            }

            // A new heartbeat manager is created on each login when enabled; releaseResources
            // releases it.
            if (isSettingEnabled(ConfigKey.BOOL_APP_ALIVE_HEARTBEAT)) {
                heartbeat = new HeartbeatManager(this, wakeScheduler);
            }

            // Smart tag setup uses the settings snapshot taken above.
            if (hasSmartTagHardware()) {
                initSmartTag(settings);
            }

            if (getVersionChecker() != null) {
                getVersionChecker().refresh();
            }

            host.startForegroundNotification();

            // now fire and forget logging the version etc
            new MetadataDumper(this).dumpAsync();

        } else {
            DiagnosticLogger.debug(TAG, "login: already logged in");
        }
    }

    public boolean isDetectionEnabled() {
        // Returns the stored allow-dynamic-sampling preference.
        return getPreferences().isAllowDynamicSampling();
    }

    /**
     * Three outcomes: control allowed with telematics enabled starts it; control allowed with
     * telematics disabled stops it and clears autostart; control not allowed starts only when
     * startAlways is true, so a preference change then leaves things as they are.
     */
    private void startTelematicsWhenAllowed(boolean startAlways) {
        if (isDynamicTelematicsControlAllowed()) {
            DiagnosticLogger.info(TAG, "Dynamic Telematics Control available");
            boolean telematicsEnabled = getPreferences().isTelematicsEnabled();
            if (telematicsEnabled) {
                startTelematics();
            } else {
                stopTelematicsAndDisableAutostart();
            }
        } else if (startAlways) {
            DiagnosticLogger.info(TAG, "Dynamic Telematics Control unavailable - starting unconditionally");
            startTelematics();
        }
    }

    private boolean isAircraftPauseEnabled() {
        // Defaults to false when the key is absent or not a Boolean.
        return isSettingEnabled(ConfigKey.BOOL_AIRCRAFT_PAUSE_ENABLED, false);
    }

    private static Object getSettingFromMap(Map<ConfigKey, Object> settings, ConfigKey configKey) {
        // A null map gives null, just as a missing key does.
        return settings != null ? settings.get(configKey) : null;
    }

    private boolean isSettingEnabled(ConfigKey configKey) {
        return isSettingEnabled(configKey, false);
    }

    private boolean isSettingEnabled(final ConfigKey configKey, final boolean defaultValue) {
        final Map<ConfigKey, Object> settings = settingsProvider.getSettings();
        return getBooleanFromMap(settings, configKey, defaultValue);
    }

    /**
     * Only a real Boolean counts. For example, the string "true" or Integer 1 gives the default.
     */
    private static boolean getBooleanFromMap(final Map<ConfigKey, Object> settings, final ConfigKey configKey, final boolean defaultValue) {
        final Object setting = getSettingFromMap(settings, configKey);
        return setting instanceof Boolean ? ((Boolean) setting) : defaultValue;
    }

    /**
     * Only an Integer counts; a Long such as 20L falls back to the default.
     */
    private int getIntSetting(ConfigKey configKey, int defaultVal) {
        Object setting = getSettingFromMap(settingsProvider.getSettings(), configKey);
        return setting instanceof Integer ? ((Integer) setting).intValue() : defaultVal;
    }

    /**
     * Static so that callers without a core can use it; defaults to true.
     */
    public static boolean isNotificationPriorityMin(final Map<ConfigKey, Object> settings) {
        return getBooleanFromMap(settings, ConfigKey.BOOL_SET_NOTIFICATION_PRIORITY_MIN, true);
    }

    /**
     * For example, true gives a single entry Selected=YES.
     */
    private Map<String, String> buildSelectionMap(boolean select) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Selected", select ? "YES" : "NO");
        return map;
    }

    /**
     * Only "1" and "2" add an entry; any other value gives an empty map.
     */
    private Map<String, String> buildOptionMap(String selected) {
        Map<String, String> map = new HashMap<String, String>();
        if (selected.equals("1")) {
            map.put("Option Selected", "1 (Journey Duration)");
        }
        if (selected.equals("2")) {
            map.put("Option Selected", "2 (Speed)");
        }
        return map;
    }

    /**
     * Records a tracking event for five known keys, reading the new value back from the
     * preferences; other keys are ignored. Missing booleans are read as false.
     */
    private void syncPreferenceChange(String key, SharedPreferences preferences) {
        if (key.equals("auto_start_detection")) {
            getEventTracker().track(TrackingEvent.PREFERENCES_AUTOSTARTSELECTED, buildSelectionMap(preferences.getBoolean("auto_start_detection", false)));
        }

        if (key.equals("auto_stop_detection")) {
            getEventTracker().track(TrackingEvent.PREFERENCES_AUTOSTOPSELECTED, buildSelectionMap(preferences.getBoolean("auto_stop_detection", false)));
        }

        if (key.equals("disable_3g_upload")) {
            getEventTracker().track(TrackingEvent.PREFERENCES_DISABLE3GUPLOADSSELECTED, buildSelectionMap(preferences.getBoolean("disable_3g_upload", false)));
        }

        if (key.equals("home_screen_display")) {
            getEventTracker().track(TrackingEvent.PREFERENCESCHOOSEDISPLAY_DISPLAYSELECTED, buildOptionMap(preferences.getString("home_screen_display", "")));
        }

        if (key.equals("screen_always_on_when_logging")) {
            getEventTracker().track(TrackingEvent.PREFERENCES_KEEPSCREENONSELECTED, buildSelectionMap(preferences.getBoolean("screen_always_on_when_logging", false)));
        }
    }

    public boolean canStartTelematics() {
        // Passes the inverse of the aircraft pause setting to the preference check and negates the
        // result; when the setting is absent, true is passed.
        return !getPreferences().isAircraftPauseDisabled(!isAircraftPauseEnabled());
    }

    private void initSmartTag(Map<ConfigKey, Object> settings) {
        // An existing provider is kept, and setup errors are logged at info level. Once any
        // provider has been requested, the auto-starter is created on every call, even when this
        // call's setup failed.
        try {
            if (smartTagProvider == null) {
                smartTagProvider = setupSmartTagProvider(settings);
            }
        } catch (Exception e) {
            DiagnosticLogger.info(TAG, "Smart TagProvider Setup invalid");
        }

        if (smartTagRequested) {
            new SmartTagAutoStarter(getHost(), this);
        }
    }


    public boolean isDetectionPaused() {
        // Returns the stored allow-dynamic-journey-logging preference.
        return getPreferences().isAllowDynamicJourneyLogging();
    }

    private void markSmartTagRequested() {
        smartTagRequested = true;
    }


    /**
     * @return the eventTracker
     */
    public EventTracker getEventTracker() {
        return eventTracker;
    }

    /**
     * @return the heartbeat
     */
    public HeartbeatManager getHeartbeat() {
        // Null unless the heartbeat setting was on at login, and null again after
        // releaseResources.
        return heartbeat;
    }


    /**
     * @return the analyticsId
     */
    public String getAnalyticsId() {
        return analyticsId;
    }

    /**
     * @return the log manager
     */
    public UploadSession getLogManager() {
        // Null before login.
        return logManager;
    }

    /**
     * @return always false
     */
    public boolean isDebugMode() {
        return false;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return the driverId
     */
    public String getDriverId() {
        return driverId;
    }

    /**
     * @return the timeOffset
     */
    public TimeOffset getTimeOffset() {
        // Null before the first login.
        return timeOffset;
    }

    /**
     * @return the service
     */
    public BaseTrackingService getHost() {
        return host;
    }

    /**
     * @return the smartTagProvider
     */
    public SmartTagService getSmartTagProvider() {
        return smartTagProvider;
    }

    /**
     * @return the smartTagScanner
     */
    public BluetoothStateReceiver getSmartTagScanner() {
        return smartTagScanner;
    }

    /**
     * @return the syncManager
     */
    public Syncer getSyncManager() {
        // Null before the first login.
        return syncManager;
    }

    /**
     * @return the uploadMonitor
     */
    public UploadMonitor getUploadMonitor() {
        // Null before login and after releaseResources.
        return uploadMonitor;
    }

    /**
     * @param smartTagScanner the smartTagScanner to set
     */
    public void setBluetoothStateReceiver(BluetoothStateReceiver smartTagScanner) {
        // When set, it is unregistered by stopSmartTagScanner and by releaseResources.
        this.smartTagScanner = smartTagScanner;
    }

    public void setSessionState(String key, boolean enabled, boolean recording) {
        this.sessionKey = key;
        this.sessionEnabled = enabled;
        this.sessionRecording = recording;
    }

    public VersionManager getVersionChecker() {
        // Null when version checking was not configured at construction.
        return versionChecker;
    }

    public WifiSuppressionManager getWifiSuppressionManager() {
        return wifiSuppressionManager;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @param driverId the driverId to set
     */
    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * @return always false
     */
    public boolean isTestMode() {
        return false;
    }

    @Deprecated
    public String getDeviceInfo() {
        return deviceInfo;
    }

    public BackgroundGovernor getBatteryPolicy() {
        // Null if createBatteryPolicy threw during construction.
        return batteryPolicy;
    }

    public BatteryMonitor getBatteryController() {
        // Null if battery setup failed during construction.
        return batteryController;
    }

    public Context getAppContext() {
        // The host service itself serves as the Context.
        return this.host;
    }

    public AuthProviderChain getPluginRegistry() {
        return pluginRegistry;
    }

    public DsdController getLoggingController() {
        return loggingController;
    }

    public DiagnosticLogManager getDiagnosticLogManager() {
        return diagnosticLogManager;
    }

    public Environment getConfig() {
        return config;
    }

}
