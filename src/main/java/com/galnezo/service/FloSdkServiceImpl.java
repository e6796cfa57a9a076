/*
 * Android foreground tracking service that exposes the Flo SDK operations on top of the
 * TelematicsCore supplied by the base class. The constructor builds helper objects and two
 * listener dispatchers and publishes itself in the static instance field.
 * startForegroundNotification, or a successful login, attaches those helpers to this service;
 * logout and onDestroy detach them through releaseResources. Logging events from the core arrive
 * through onResult, and pause callbacks arrive from the battery policy; both are relayed to
 * telematics listeners as FloLoggingState values. login sends one API transaction that chains
 * authentication, policy-target fetching and service-config fetching, and it reports the outcome
 * to the caller on the main thread.
 */
package com.galnezo.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.JsonWriter;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.api.ApiManager;
import com.vallarex.ApiCache;
import com.vallarex.PolicyTargetsCache;
import com.auth.AuthenticationTransaction;
import com.alvanex.callback.Callback;
import com.oblafen.AppCommandHandler;
import com.common.AndroidUtils;
import com.common.FileUtil;
import com.core.BaseTrackingService;
import com.core.Environment;
import com.app.di.RepositoryInjector;
import com.app.errors.CheckedAppException;
import com.event.LoggingEvent;
import com.valtelor.governor.LogCategory;
import com.valtelor.governor.SuppressionResult;
import com.selrilin.HeartbeatManager;
import com.sdk.HandlerCallbackDispatcher;
import com.sdk.ResultListener;
import com.symeria.DiagnosticLogger;
import com.app.model.JourneyType;
import com.app.model.ServiceConfig;
import com.belvelor.ScopeModulesKt;
import com.norrivan.BasePauseManager;
import com.calbetor.PluginRegistry;
import com.solvonex.PolicyTargetsFetcher;
import com.belvotix.RepoPopulator;
import com.sdk.settings.PreferenceListener;
import com.sdk.settings.SdkPreferences;
import com.sdk.settings.TelemetryData;
import com.drarorio.core.TelematicsCore;
import com.drarorio.api.v3.definition.data.AuthenticationCredentials;
import com.drarorio.api.v3.definition.data.SDKCredentials;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.services.PolicyTargetsResponse;
import com.drarorio.api.v3.definition.services.ServiceConfiguration;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.callbacks.FloStatusListener;
import com.drarorio.sdk.callbacks.FloTelematicsListener;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloJourneyDataFormat;
import com.drarorio.sdk.enums.FloLoggingState;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.exceptions.FloUnknownException;
import com.drarorio.sdk.interfaces.FloSdkApi;
import com.drarorio.sdk.internal.DataManager;
import com.drarorio.sdk.internal.JourneyDataManager;
import com.drarorio.sdk.internal.ServiceConfigHelper;
import com.drarorio.sdk.internal.TelemetryHelper;
import com.drarorio.sdk.wrappers.FloTelemetry;
import com.melvovik.listener.JourneyMapper;
import com.melvovik.listener.PolicyTargetTracker;
import com.vallalio.ExtensibleTransaction;
import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;
import com.evvatro.UserConfigurationTransaction;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FloSdkServiceImpl extends BaseTrackingService implements ResultListener {

    private final static String LOG_TAG = "Dc/FloSDKServiceImpl";

    /**
     * Set true in onCreate when a cached ServiceConfig exists, handed to fetchSdkConfig for it to
     * set, or forced true when the API key cannot be read; only isConfigReady reads it.
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * Services currently showing this service's foreground notification, each mapped to the
     * listener that onDestroy completes with onSuccess. The map is a ConcurrentHashMap and is set
     * to null in onDestroy.
     */
    private Map<Service, FloResultListener> sharedForegroundServices;

    /**
     * Holds the most recently constructed service; the constructor assigns it and onDestroy resets
     * it to null.
     */
    public static FloSdkServiceImpl instance = null;

    protected TelemetryHelper telemetryHelper;
    protected DataManager dataManager;
    protected JourneyDataManager journeyDataManager;
    protected PolicyTargetTracker policyTargetTracker;
    private DefaultLifecycleObserver processLifecycleObserver;

    /**
     * Status callbacks are added and removed by addStatusListener and removeStatusListener, and
     * they are reached through getProxy(), for example for onDeauthorized in setTracking.
     */
    private final HandlerCallbackDispatcher<FloStatusListener> statusListeners;
    HandlerCallbackDispatcher<FloTelematicsListener> telematicsListeners;
    TelemetryForwarder telemetryForwarder;

    /**
     * Unsubscribes from logging-state changes, then detaches each helper and nulls its field.
     * Every step checks for null, so a second call (logout followed by onDestroy) does nothing
     * further.
     */
    private void releaseResources() {

        if (getCore() != null) {
            if (getCore().getLoggingState() != null) {
                getCore().getLoggingState().removeListener(this);
            }
        }

        if (telemetryHelper != null) {
            telemetryHelper.clearService();
            telemetryHelper = null;
        }

        if (dataManager != null) {
            dataManager.clearService();
            dataManager = null;
        }

        if (journeyDataManager != null) {
            journeyDataManager.clearService();
            journeyDataManager = null;
        }

        if (policyTargetTracker != null) {
            policyTargetTracker.clearService();
            policyTargetTracker = null;
        }

    }


    /**
     * Registers telemetryForwarder as the base-class listener, so preference telemetry updates
     * reach the telematics listeners from construction onward.
     */
    public FloSdkServiceImpl(Class<?> clusterBroadcastClass) {
        super(true, new DefaultSettings(), Environment.PRODUCTION, clusterBroadcastClass);

        telemetryHelper = new TelemetryHelper();
        dataManager = new DataManager();
        journeyDataManager = new JourneyDataManager();
        policyTargetTracker = new PolicyTargetTracker();
        telematicsListeners = new HandlerCallbackDispatcher<FloTelematicsListener>(FloTelematicsListener.class);
        sharedForegroundServices = new ConcurrentHashMap<>();

        instance = this;

        statusListeners = new HandlerCallbackDispatcher<FloStatusListener>(FloStatusListener.class);

        telemetryForwarder = new TelemetryForwarder();
        setListener(telemetryForwarder);
    }

    private ServiceConfig createServiceConfig() {
        return new ServiceConfigHelper().getServiceConfig();
    }

    /**
     * Returns the core only when the core, its log manager and its upload monitor all exist
     * (otherwise SERVICE_NOT_READY) and uploads are allowed (otherwise NO_NETWORK). enableTracking
     * and disableTracking share this check.
     */
    private TelematicsCore requireReadyService() throws Exception {
        TelematicsCore core = getCore();
        if (core == null || core.getLogManager() == null || core.getUploadMonitor() == null) {
            throw new FloInvalidStateException(FloErrorCode.SERVICE_NOT_READY);
        }

        if (!AndroidUtils.isUploadAllowed(core, true)) {
            throw new FloInvalidStateException(FloErrorCode.NO_NETWORK);
        }

        return core;
    }

    /**
     * Starts fetching the SDK config with the stored API key and passes the ready flag to the
     * helper. If the key cannot be read, ready is set anyway, so isConfigReady reports true.
     */
    private void loadServiceConfig() {
        try {
            String apiKey = new SdkPreferences(this).getApiKey();
            ServiceConfigHelper serviceConfigHelper = new ServiceConfigHelper();
            serviceConfigHelper.fetchSdkConfig(apiKey, ready);
        } catch (CheckedAppException e) {
            DiagnosticLogger.warn(LOG_TAG, "Failed to get apiKey for ServiceConfig lookup");
            ready.set(true);// Force ready
        }
    }

    /**
     * Runs after super, so the foreground notification is set up before the helpers attach.
     * getCore() must be non-null here, because the logging-state subscription dereferences it.
     * PluginRegistry then attaches every plugin to this service.
     */
    @Override
    public void startForegroundNotification() {
        super.startForegroundNotification();
        telemetryHelper.setService(this);
        dataManager.setService(this);
        journeyDataManager.setService(this);
        policyTargetTracker.setService(this);

        getCore().getLoggingState().addListener(this);

        PluginRegistry.attachAll(this);
    }

    /**
     * Removes every status callback added through addStatusListener; no callback is invoked.
     */
    public void notifyStatusListeners() {
        this.statusListeners.clearCallbacks();
    }

    /**
     * Removes every telematics callback; no callback is invoked.
     */
    public void notifyTelematicsListeners() {
        telematicsListeners.clearCallbacks();
    }

    /**
     * Turns on uploads in the upload monitor once requireReadyService passes; its
     * FloInvalidStateException propagates to the caller unchanged.
     */
    public void enableTracking() throws Exception {
        TelematicsCore core = requireReadyService();
        core.getUploadMonitor().enableUploads();

    }

    /**
     * Reads the battery-low threshold from the core's battery policy. Any failure, including a
     * null core, is wrapped in FloUnknownException.
     */
    public long getPauseThreshold() throws FloUnknownException {
        try {
            return getCore().getBatteryPolicy().getBatteryLowThreshold();
        } catch (Exception e) {
            throw new FloUnknownException(e);
        }
    }

    /**
     * Reads the battery-high threshold; failures are wrapped in the same way as getPauseThreshold.
     */
    public long getResumeThreshold() throws FloUnknownException {
        try {
            return getCore().getBatteryPolicy().getBatteryHighThreshold();
        } catch (Exception e) {
            throw new FloUnknownException(e);
        }
    }

    public PreferenceAccessor createPreferenceAccessor() {
        return new PreferenceAccessor(new SdkPreferences(getApplicationContext()));
    }

    /**
     * Returns the core's access token, or null when there is no core or when reading the token
     * throws.
     */
    public String getSessionId() {
        if (getCore() != null) {
            try {
                return getCore().getAccessToken();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * With no cached config, starts loadServiceConfig and returns UNKNOWN for this call. With a
     * cached config, a GEOFEATURE journey type maps to GEOFEATURE and every other type maps to
     * STANDARD.
     */
    public FloJourneyDataFormat getJourneyDataFormat() {
        ServiceConfig config = createServiceConfig();

        if (config == null) {
            loadServiceConfig();

            return FloJourneyDataFormat.UNKNOWN;
        }

        return config.getJourneyDataFormat() == JourneyType.GEOFEATURE ? FloJourneyDataFormat.GEOFEATURE : FloJourneyDataFormat.STANDARD;

    }

    public boolean isConfigReady() {
        return ready.get();
    }


    /**
     * Resets the helper's telemetry first, so listeners' handleInvalidContext receives the freshly
     * reset value.
     */
    public void reportInvalidContext() {
        telemetryHelper.reset();
        telematicsListeners.getProxy().handleInvalidContext(telemetryHelper.getTelemetry());
    }

    /**
     * Invoked for each core logging event after startForegroundNotification subscribes this
     * service. The event is mapped to a FloLoggingState for listeners, and LOGGING_STOPPED also
     * triggers a policy-target refresh with false. The null check covers calls that arrive after
     * releaseResources.
     */
    @Override
    public void onResult(LoggingEvent loggingEvent) {
        telematicsListeners.getProxy().handleLogState(JourneyMapper.toLoggingState(loggingEvent));

        if (loggingEvent == LoggingEvent.LOGGING_STOPPED) {
            if (policyTargetTracker != null) {
                policyTargetTracker.refreshTargets(false);
            }
        }
    }


    /**
     * Child of the login transaction; on success it stores the policy-targets response in ApiCache
     * under a PolicyTargetsCache entry. No failure handler is overridden here.
     */
    private class PolicyTargetsHandler extends PolicyTargetsFetcher {
        @Override
        public void onSuccess(PolicyTargetsResponse policyTargetsResponse) {
            ApiCache apiCache = new ApiCache(FloSdkServiceImpl.this);
            apiCache.store(new PolicyTargetsCache(), policyTargetsResponse);
        }

    }

    /**
     * Checks run in order: journey-logging clearance, then "not already logging", then a MANUAL
     * event is started on PHONE. Example: while the user has paused, the result is USER_PAUSED;
     * while the battery policy refuses and there is no user pause, the result is
     * BATTERY_BELOW_THRESHOLD. isClearanceGranted returns false on errors, so a failed check also
     * lands in one of these two codes.
     */
    public void startManualLogging() throws FloInvalidStateException, FloUnknownException {

        if (!isClearanceGranted(LogCategory.JOURNEYLOGGING)) {
            // Without clearance the cause is either a user pause or a battery pause
            if (isPaused()) {
                throw new FloInvalidStateException(FloErrorCode.USER_PAUSED);
            } else {
                throw new FloInvalidStateException(FloErrorCode.BATTERY_BELOW_THRESHOLD);
            }
        }


        if (getCore().getLoggingState().isLogging()) {
            throw new FloInvalidStateException(FloErrorCode.LOGGING_ALREADY_STARTED);
        }

        // Only exceptions thrown by beginEvent are wrapped in FloUnknownException; the state
        // checks above throw their own codes.
        try {
            getCore().getLogManager().beginEvent(TriggerMode.MANUAL, ConnectionEvent.PHONE);
        } catch (Exception e) {
            throw new FloUnknownException(e);
        }
    }

    /**
     * Null is ignored. Unlike registerTelematicsListener, the new listener receives no current
     * state.
     */
    public void addTelematicsListener(FloTelematicsListener fn) {

        if (fn != null) {
            telematicsListeners.addCallback(fn);
        }
    }

    /**
     * Asks the log manager to stop while a journey is running or still starting (it stops a
     * running one and reports LOGGING_STOPPED); otherwise it does nothing and throws nothing.
     */
    public void stopManualLogging() {
        if (getCore().getLoggingState().isLogging() || getCore().getLoggingState().isWatchingOrStarting()) {
            getCore().getLogManager().pauseEvent(TriggerMode.MANUAL, ConnectionEvent.SDK_METHOD);
        }

    }

    /**
     * Requires a journey that is currently logging. paused=true turns the journey keepalive off,
     * and false turns it back on.
     */
    public void setLoggingPaused(boolean paused) throws FloInvalidStateException {

        if (!getCore().getLoggingState().isLogging()) {
            throw new FloInvalidStateException(FloErrorCode.LOGGING_NOT_STARTED);
        }

        getCore().getLoggingController().setJourneyKeepalive(!paused);
    }


    /**
     * Mirror of enableTracking: it turns uploads off after the same readiness and network checks.
     */
    public void disableTracking() throws Exception {
        TelematicsCore core = requireReadyService();
        core.getUploadMonitor().disableUploads();
    }


    /**
     * getCore() must be non-null. A missing heartbeat manager and any failure inside register are
     * both reported as HEARTBEAT_NOT_INITIALIZED, and the original exception is not kept.
     */
    public void sendHeartbeat(String payload) throws FloInvalidStateException {
        TelematicsCore core = getCore();
        HeartbeatManager hm = core.getHeartbeat();

        if (hm == null) {
            throw new FloInvalidStateException(FloErrorCode.HEARTBEAT_NOT_INITIALIZED);
        }

        try {
            hm.register(payload);

        } catch (Exception e) {
            throw new FloInvalidStateException(FloErrorCode.HEARTBEAT_NOT_INITIALIZED);
        }
    }

    @Override
    public void onCreate() {
        // Initialise dependency injection
        RepositoryInjector.INSTANCE.installInAppScope(getApplicationContext());
        ScopeModulesKt.installDefaultBindings();
        super.onCreate();

        // A cached ServiceConfig means the service is ready
        if (createServiceConfig() != null) {
            ready.set(true);
        }

        // A fetch starts even when a cached config was found, so ready can already be true while
        // loading continues.
        loadServiceConfig();

        // On each process resume, an ACTIVITY_RESUME heartbeat is sent only when the
        // diag-heartbeat preference is on and a heartbeat manager exists. The discard message is
        // logged only when the preference is off.
        processLifecycleObserver = new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                TelematicsCore core = getCore();

                if (core != null) {

                    if (core.getPreferences().hasDiagHeartbeat()) {
                        HeartbeatManager hb = core.getHeartbeat();
                        if (hb != null) {
                            hb.sendHeartbeat(HeartbeatManager.HeartbeatTrigger.ACTIVITY_RESUME);
                        }
                    } else {
                        DiagnosticLogger.info(LOG_TAG, "Heartbeat for app resume discarded");

                    }
                }
            }
        };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(processLifecycleObserver);

        if (getCore() != null) {

            // Installs the battery policy's pause handler. Manual and automatic pauses each have
            // their own flag, changed with compareAndSet, so listeners hear PAUSED or STOPPED only
            // when a flag actually changes. Example: two pauseAutomatically calls send PAUSED
            // once, and a following resumeAutomatically sends STOPPED once.
            getCore().getBatteryPolicy().setPauseRecordActionsHandler(new BasePauseManager(getCore()) {
                @Override
                public void pauseManually(long durationMillis) {

                    if (getManualPaused().compareAndSet(false, true)) {
                        telematicsListeners.getProxy().handleLogState(FloLoggingState.PAUSED);
                    }
                }

                @Override
                public void resumeAfter(long durationMillis) {
                    if (getManualPaused().compareAndSet(false, true)) {
                        telematicsListeners.getProxy().handleLogState(FloLoggingState.PAUSED);
                    }
                }

                @Override
                public void pauseAutomatically() {
                    if (getAutoPaused().compareAndSet(false, true)) {
                        telematicsListeners.getProxy().handleLogState(FloLoggingState.PAUSED);
                    }
                }

                @Override
                public void resumeAutomatically() {
                    if (getAutoPaused().compareAndSet(true, false)) {
                        telematicsListeners.getProxy().handleLogState(FloLoggingState.STOPPED);
                    }
                }

                @Override
                public void resumeManually() {
                    if (getManualPaused().compareAndSet(true, false)) {
                        telematicsListeners.getProxy().handleLogState(FloLoggingState.STOPPED);
                    }
                }
            });
        }

    }

    @Override
    public String getAppId() {
        return BuildInfo.getBuildId();
    }

    @Override
    public String getClientId() {
        // AKA SDK version
        return FloSdkApi.getVersion();
    }

    /**
     * Only true does anything. The core state is reset, telemetry is reset, the foreground service
     * is stopped (API 24+ only), the service stops itself, and status listeners get
     * onDeauthorized. Failures in resetCoreState, stopForegroundService and the listener call are
     * logged or ignored, so the later steps still run.
     */
    @Override
    public void setTracking(boolean enabled) {

        if (!enabled) {
            return;
        }

        // The RuntimeException is logged only so that the log entry carries the caller's stack
        // trace.
        DiagnosticLogger.info(LOG_TAG, "Core is being unregistered!", new RuntimeException("Traceback"));

        try {
            getCore().resetCoreState();
        } catch (Exception e) {
            DiagnosticLogger.verbose(LOG_TAG, "err res c");
        }
        telemetryHelper.reset();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForegroundService();
            }
        } catch (Exception e) {

        }

        stopSelf();
        try {
            statusListeners.getProxy().onDeauthorized();
        } catch (Exception ce) {
            DiagnosticLogger.verbose(LOG_TAG, "cbprov fail");
        }
    }

    /**
     * Clears the static instance first, then detaches the helpers and the lifecycle observer.
     * Every shared-foreground dependant is completed with onSuccess before the map is dropped and
     * super runs.
     */
    @Override
    public void onDestroy() {
        instance = null;

        releaseResources();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(processLifecycleObserver);

        // release all shared foreground dependants
        for (Map.Entry<Service, FloResultListener> pair : sharedForegroundServices.entrySet()) {
            pair.getValue().onSuccess();
        }
        sharedForegroundServices = null;

        super.onDestroy();
    }

    /**
     * Requires an existing foreground notification and a service other than this one. The other
     * service is put into the foreground with the same notification under id 5081, and its
     * callback is recorded. Registering the same service again replaces its callback.
     */
    public void startSharedForeground(Service who, FloResultListener callback) throws FloInvalidStateException {
        Notification notification = foregroundNotification;
        if (notification == null) {
            throw new FloInvalidStateException(FloErrorCode.FOREGROUND_NOTIFICATION_NOT_PRESENT);
        }

        if (who == this) {
            throw new FloInvalidStateException(FloErrorCode.UNKNOWN, "Cannot startSharedForeground on a Flo service.");
        }
        who.startForeground(5081, notification);
        sharedForegroundServices.put(who, callback);

    }

    /**
     * stopForeground(false) keeps the notification showing. The service's callback is forgotten
     * without being called.
     */
    public void stopSharedForeground(Service who) throws FloInvalidStateException {
        if (who == this) {
            throw new FloInvalidStateException(FloErrorCode.UNKNOWN, "Cannot stopSharedForeground on a Flo service.");
        }

        who.stopForeground(false);

        sharedForegroundServices.remove(who);
    }

    /**
     * Pairs each preference telemetry update with the helper's current telemetry before it reaches
     * the telematics listeners.
     */
    private class TelemetryForwarder implements PreferenceListener {

        @Override
        public void onPreferenceChanged(TelemetryData telemetryData) {
            telematicsListeners.getProxy().handleTelemetry(new FloTelemetry(telemetryData, telemetryHelper.getTelemetry()));
        }
    }

    /**
     * After adding a non-null listener, sends it the current telemetry if logging has started or
     * is starting, and always sends the current logging state. A new listener therefore starts
     * with the same state the others have.
     */
    public void registerTelematicsListener(FloTelematicsListener fn) {
        if (fn != null) {
            telematicsListeners.addCallback(fn);

            LoggingEvent currentState = getCore().getLoggingState().getState();
            if (currentState == LoggingEvent.LOGGING_STARTED || currentState == LoggingEvent.LOGGING_STARTING) {
                TelemetryData telemetryData = getCore().getLogManager().getMonitor();
                fn.handleTelemetry(new FloTelemetry(telemetryData, telemetryHelper.getTelemetry()));
            }

            fn.handleLogState(JourneyMapper.toLoggingState(currentState));
        }
    }


    /**
     * Child of the login transaction. The device id comes from the core, and the user id is set
     * later by onScopeResolved. On success the repository service config is populated with true;
     * failures are ignored.
     */
    private static class ServiceConfigFetcher extends UserConfigurationTransaction {


        ServiceConfigFetcher(String deviceId) {
            super("", deviceId, new Callback<ServiceConfiguration>() {
                @Override
                public void onSuccess(ServiceConfiguration configuration) {
                    RepoPopulator.INSTANCE.populateServiceConfig(configuration, true);
                }

                @Override
                public void onFailure(Throwable ex) {

                }
            });
        }


    }

    /**
     * Only JOURNEYLOGGING and UPLOAD can ever be granted. Every other category, and any exception,
     * yields false.
     */
    private boolean isClearanceGranted(LogCategory action) {

        try {
            switch (action) {
                case JOURNEYLOGGING:
                    return getCore().getBatteryPolicy().allowRequest(action).getAllowed();
                case UPLOAD:
                    return AndroidUtils.isUploadAllowed(getCore(), false);
                default:
                    return false;
            }
        } catch (Exception e) {
            DiagnosticLogger.debug(LOG_TAG, "Get clearance failed", e);
            return false;
        }
    }

    /**
     * Listeners hear PAUSED only when the base class allowed the pause; the result is returned
     * either way.
     */
    @Override
    public SuppressionResult pauseFor(long pauseDurationMillis) {

        SuppressionResult result = super.pauseFor(pauseDurationMillis);
        if (result.getAllowed()) {
            telematicsListeners.getProxy().handleLogState(FloLoggingState.PAUSED);
        }

        return result;
    }

    public void addStatusListener(final FloStatusListener statusListener) {
        if (statusListener != null) {
            statusListeners.addCallback(statusListener);
        }
    }

    /**
     * Validation order: start must be at least 0, start must not exceed stop, and stop must not
     * exceed 100; the base setThresholds then runs, and a false result becomes
     * FloUnknownException. Example: (20, 80) passes, (50, 30) gives PAUSE_THRESHOLD_INVALID, and
     * (10, 120) gives RESUME_THRESHOLD_INVALID.
     */
    public void setPauseThresholds(long startResumeMinutes, long stopPauseMinutes) throws FloInvalidParameterException, FloUnknownException {
        if (startResumeMinutes < 0) {
            throw new FloInvalidParameterException(FloErrorCode.PAUSE_THRESHOLD_INVALID, "Cannot set a negative pause threshold");
        }

        if (startResumeMinutes > stopPauseMinutes) {
            throw new FloInvalidParameterException(FloErrorCode.PAUSE_THRESHOLD_INVALID, "Cannot set pause threshold above resume threshold");
        }

        if (stopPauseMinutes > 100) {
            throw new FloInvalidParameterException(FloErrorCode.RESUME_THRESHOLD_INVALID, "Cannot set a resume threshold higher than 100");
        }

        if (!setThresholds(startResumeMinutes, stopPauseMinutes)) {
            throw new FloUnknownException(FloErrorCode.UNKNOWN, null);
        }

    }

    /**
     * Every failure path reaches fn through notifyFailure as LOGIN_FAILURE, posted on the main
     * looper, and success is posted there too. The transaction carries two children,
     * PolicyTargetsHandler and serviceConfigFetcher.
     */
    public void login(String sdkToken, final String username, String password, final FloResultListener fn) {
        final Handler mUiHandler = new Handler(Looper.getMainLooper());
        // getCore() must be non-null when login is called, because the device id is read here.
        final ServiceConfigFetcher serviceConfigFetcher = new ServiceConfigFetcher(getCore().getDeviceInfo());

        try {

            ExtensibleTransaction tx = new AuthenticationTransaction(new SDKCredentials(sdkToken, username, password),
                    new AuthenticationTransaction.AuthenticationCallback() {
                        @Override
                        public void onLockedOut(AuthenticationException ex) {
                            DiagnosticLogger.error(LOG_TAG, "Login failed due to lockout!");
                            notifyFailure(mUiHandler, fn, FloErrorCode.LOGIN_FAILURE, ex);
                        }


                        @Override
                        public void onAuthenticationFailed(AuthenticationException ex) {
                            DiagnosticLogger.error(LOG_TAG, "Login failed due to credentials");
                            notifyFailure(mUiHandler, fn, FloErrorCode.LOGIN_FAILURE, ex);
                        }


                        @Override
                        public void onFailure(Throwable ex) {
                            DiagnosticLogger.error(LOG_TAG, "Unknown login error: " + ex, ex);
                            notifyFailure(mUiHandler, fn, FloErrorCode.LOGIN_FAILURE, ex);
                        }

                        @Override
                        public void onScopeResolved(String scope) {
                            // The resolved scope becomes the user id of the config-fetch child.
                            serviceConfigFetcher.setUserId(scope);
                        }


                        @Override
                        public void onAuthenticated(AuthenticationCredentials credentials, final AuthenticationTransaction.AuthenticationResult authenticationResult) {

                            // If a step here throws FloInvalidParameterException, as checkId
                            // can, pending API requests are cancelled and the login is reported as
                            // failed.
                            try {
                                telemetryHelper.setService(FloSdkServiceImpl.this);
                                policyTargetTracker.setService(FloSdkServiceImpl.this);
                                // The driver id is checked before the session token is set. A
                                // rejected id therefore leaves ApiManager without this session,
                                // and the catch below cancels pending requests.
                                checkId(ScoreTarget.DRIVER, policyTargetTracker.getDriverId());
                                ApiManager.setSession(authenticationResult.getResponse().getAuthenticationToken());

                                dataManager.setService(FloSdkServiceImpl.this);
                                journeyDataManager.setService(FloSdkServiceImpl.this);

                                getCore().applyUserId(authenticationResult.getScope());

                                SdkPreferences la = new SdkPreferences(FloSdkServiceImpl.this);
                                la.setSdkScope(sdkToken, authenticationResult.getScope());

                                AppCommandHandler pce = new AppCommandHandler(getCore(), null);
                                pce.applyServiceConfig(createServiceConfig());
                                PluginRegistry.configureAll(FloSdkServiceImpl.this);

                                // Core credentials are stored on the main thread just before
                                // fn.onSuccess. An exception there is turned into a posted failure
                                // instead of a success.
                                mUiHandler.post(() -> {

                                    try {
                                        getCore().setCredentials(username, password, authenticationResult.getResponse().getAuthenticationToken());
                                        fn.onSuccess();
                                    } catch (Exception e) {
                                        notifyFailure(mUiHandler, fn, FloErrorCode.LOGIN_FAILURE, e);
                                    }

                                });

                            } catch (FloInvalidParameterException ex) {
                                ApiManager.cancelRequests();
                                notifyFailure(mUiHandler, fn, FloErrorCode.LOGIN_FAILURE, ex);
                            }


                        }
                    }
            );

            // Both children are added before the transaction is sent.
            tx.addChild(new PolicyTargetsHandler());
            tx.addChild(serviceConfigFetcher);

            ApiManager.sendRequest(tx);

        } catch (Exception e) {
            notifyFailure(mUiHandler, fn, FloErrorCode.LOGIN_FAILURE, e);
        }

    }

    /**
     * Detaches the helpers, then passes !isRemote to the base setThreshold. Example: a local
     * logout (isRemote false) passes true.
     */
    public void logout(boolean isRemote) {
        releaseResources();

        super.setThreshold(!isRemote);
    }

    /**
     * A null listener is silently ignored. Otherwise the code and cause are wrapped in
     * FloUnknownException and delivered on the given handler's thread.
     */
    private void notifyFailure(Handler handler, FloResultListener fn, final FloErrorCode code, final Throwable cause) {
        if (fn != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fn.onFailure(new FloUnknownException(code, cause));
                }
            });
        }
    }

    public void unregisterTelematicsListener(FloTelematicsListener fn) {
        if (fn != null) {
            telematicsListeners.removeCallback(fn);
        }
    }

    public void removeStatusListener(FloStatusListener statusListener) {
        if (statusListener != null) {
            statusListeners.removeCallback(statusListener);
        }
    }


    /**
     * Usable means a non-empty stored user identifier together with the required permissions. A
     * failure while reading preferences counts as having no user.
     */
    static public boolean isServiceUsable(Context ctx) {
        String userId;

        try {
            SdkPreferences la = new SdkPreferences(ctx);

            userId = la.getUserIdentifier();

        } catch (Exception e) {
            DiagnosticLogger.verbose("Dc/FloSDK", "sserrok");
            userId = null;
        }

        return !TextUtils.isEmpty(userId) && AndroidUtils.hasRequiredPermissions(ctx, true, true);
    }

    /**
     * Delegates to the policy-target tracker, which throws FloInvalidParameterException when the
     * id is rejected.
     */
    public void checkId(ScoreTarget mode, String driverId) throws FloInvalidParameterException {
        policyTargetTracker.validateTarget(mode, driverId);
    }

    /**
     * Builds a flat JSON object of string values. It holds one entry per permission, keyed by the
     * map's value and set to "true" or "false", followed by optimisations_exemption, user_pause
     * and battery_pause. LinkedHashMap keeps this insertion order, and the +3 capacity makes room
     * for the three extra keys. If JsonWriter throws, an {"error": ...} object holding the
     * exception text is returned.
     */
    @Override
    public String resolveHeartbeatMessage(HeartbeatManager.HeartbeatTrigger hbt) {
        Map<String, String> permissionMap = AndroidUtils.getPermissionMap(false);

        // Fill out the list with the access and optimisation permissions
        Map<String, String> values = new LinkedHashMap<>(permissionMap.size() + 3);
        for (Map.Entry<String, String> entry : permissionMap.entrySet()) {
            boolean granted = ContextCompat.checkSelfPermission(this, entry.getKey()) == PackageManager.PERMISSION_GRANTED;
            values.put(entry.getValue(), Boolean.toString(granted));

        }
        values.put("optimisations_exemption", Boolean.toString(AndroidUtils.isIgnoringBatteryOptimizations(this)));
        values.put("user_pause", Boolean.toString(getCore().getBatteryPolicy().isPauseActive()));
        values.put("battery_pause", Boolean.toString(isJourneySuppressed()));


        // Buffer the JSON to a String
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        try {
            writer.beginObject();

            for (Map.Entry<String, String> entry : values.entrySet()) {
                writer.name(entry.getKey());
                writer.value(entry.getValue());
            }

            writer.endObject();
            writer.flush();

            return out.toString();
        } catch (IOException e) {
            DiagnosticLogger.error(LOG_TAG, "Failed to format heartbeat metadata", e);

            return String.format(Locale.ROOT, "{\"error\":\"%s\"}", e);
        } finally {
            // Both writers are closed quietly on every path, including the error return.
            FileUtil.closeQuietly(writer);
            FileUtil.closeQuietly(out);
        }

    }

    @Override
    public String getSchedulerServiceName() {
        return "com.drarorio.sdk.Scheduler";
    }

}
