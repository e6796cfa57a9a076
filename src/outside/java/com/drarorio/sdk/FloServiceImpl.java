/*
 * Abstract Android service that ties the core engine's lifecycle to four SDK managers and turns
 * core events into notifications for SDK listeners. onCreate sets up the repository and startup
 * tasks, starts the service config lookup, and hooks process-resume heartbeats and
 * pause-controller callbacks. onCoreReady creates any missing managers and attaches them, while
 * core registration and onDestroy release them. login submits a chained authentication task whose
 * follow-ups apply policy targets and store the fetched config; on success it rebuilds and
 * reattaches the managers and reports on the main thread. Logging state, pause changes and
 * telemetry are sent to listeners as SdkState or TelemetryEvent updates through eventNotifier.
 */
package com.drarorio.sdk;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import auth.LoginTask;

import callback.RequestCallback;

import callbacks.ResultCallback;
import callbacks.SdkEventListener;
import callbacks.UnregisterCallback;

import clearance.ClearanceResult;
import clearance.ClearanceType;

import client.CoreClient;
import client.CredentialStore;
import client.TelemetryObserver;

import com.engine.Core;
import com.framework.core.appcomands.AppCommands;
import com.journeystop.StopSource;
import com.journeystop.StopType;
import com.drarorio.api.v3.definition.data.AuthenticationCredentials;
import com.drarorio.api.v3.definition.data.SDKCredentials;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.services.PolicyTargetsResponse;
import com.drarorio.api.v3.definition.services.ServiceConfiguration;
import com.drarorio.core.TelemetryData;
import com.drarorio.core.powermanagement.pause.PauseListener;
import com.drarorio.repository.RepositorySetup;
import com.drarorio.repository.thriftglue.ServiceConfigStore;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.exceptions.FloUnknownException;
import com.drarorio.sdk.internal.DataManager;
import com.drarorio.sdk.internal.JourneyDataManager;
import com.drarorio.sdk.internal.JourneyEventManager;
import com.drarorio.sdk.internal.ServiceConfigHelper;

import config.ServiceConfig;

import coreservice.CoreBootstrap;
import coreservice.CoreService;
import coreservice.Environment;

import events.ListenerProxy;
import events.LoggingStateObserver;

import heartbeat.Heartbeat;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import journey.JourneyState;

import keys.KeyNotFoundException;

import logging.SdkLog;

import network.UserAgent;

import pause.PauseManager;
import pause.StateMapper;

import policy.PolicyTargetsTask;

import registration.RegistrationHook;

import requests.ConfigRequest;

import sdkconfig.DriverMode;
import sdkconfig.SdkSettings;
import sdkconfig.SdkVersion;

import session.SessionManager;

import startup.StartupTasks;

import status.ErrorCode;
import status.SdkState;

import targets.TargetsManager;
import targets.TargetsParser;

import tasks.ChainedTask;

import telemetry.TelemetryEvent;

import util.DeviceChecks;
import util.IoUtils;

/**
 * Subclasses supply only the job class. Production environment, default settings and the first
 * constructor argument are fixed in the constructor.
 */
public abstract class FloServiceImpl extends CoreService implements LoggingStateObserver {
  /**
   * Points to the most recently constructed service and is cleared in onDestroy.
   */
  public static FloServiceImpl instance = null;
  /**
   * Set by loadServiceConfig when no api key is found, and also passed to
   * ServiceConfigHelper.fetch, which may set it. Read through getConfigFailed.
   */
  private final AtomicBoolean configFailed = new AtomicBoolean(false);
  TelemetryListener telemetryListener;
  /**
   * Single proxy through which state changes, status refreshes and telemetry updates reach
   * registered SdkEventListener instances.
   */
  ListenerProxy<SdkEventListener> eventNotifier = new ListenerProxy<>(SdkEventListener.class);
  /**
   * Its proxy receives onUnregistered when the core is unregistered for the first time.
   */
  private final ListenerProxy<UnregisterCallback> callbackProvider;
  /**
   * Entries still present at onDestroy are each completed with onSuccess there.
   */
  private Map<Service, ResultCallback> pendingCallbacks = new ConcurrentHashMap<Service, ResultCallback>();
  // Managers
  protected JourneyEventManager journeyEventManager = new JourneyEventManager();
  /**
   * These managers are created eagerly but can be set to null by releaseManagers. ensureManagers
   * recreates only the missing ones before they are attached again.
   */
  protected DataManager dataManager = new DataManager();
  protected JourneyDataManager journeyDataManager = new JourneyDataManager();
  protected PauseManager pauseManager = new PauseManager();
  /**
   * Kept so onDestroy can remove the same observer instance from the process lifecycle.
   */
  private DefaultLifecycleObserver processLifecycleObserver;

  public FloServiceImpl(Class<?> schedulableJobClass) {
    super(true, new SdkSettings(), Environment.PRODUCTION, schedulableJobClass);
    instance = this;
    callbackProvider = new ListenerProxy<>(UnregisterCallback.class);
    telemetryListener = new TelemetryListener();
    // Registering here means telemetry samples reach eventNotifier from construction onward.
    addTelemetryObserver(telemetryListener);
  }

  /**
   * Returns true only if a stored key can be read and is non-empty, and the permission check
   * passes. Any exception during bootstrap or key lookup is logged, the key stays unset, and the
   * result is false.
   */
  public static boolean isSdkAvailable(Context appContext) {
    String key = "";
    try {
      CoreBootstrap.init(appContext);
      CoreClient coreClient = new CoreClient(appContext);
      key = coreClient.getStoredKey();
    } catch (Exception e) {
      SdkLog.error("Dc/FloSDK", "sserrok");
    }
    return !TextUtils.isEmpty(key) && DeviceChecks.checkPermissions(appContext, true, true);
  }

  /**
   * UPLOAD defers to the device upload check. JOURNEYLOGGING asks the pause controller whether
   * clearance is active at the core clock's current time. Any other type, or any exception, yields
   * false.
   */
  private boolean isClearedFor(@NonNull ClearanceType attribute) {
    try {
      switch (attribute) {
        case UPLOAD:
          return DeviceChecks.isUploadAllowed(getCore(), false);
        case JOURNEYLOGGING:
          return getCore().getPauseController().checkClearance(
              (long) getCore().getClock().now(), attribute).isActive();
      }
    } catch (Exception e) {
      SdkLog.warnWithCause("Dc/FloSDKServiceImpl", "Get clearance failed", e);
    }

    return false;
  }

  /**
   * Stops observing the logging monitor, then releases each manager and sets it to null.
   * ensureManagers relies on those nulls, and onLoggingStateChanged checks pauseManager for null
   * before using it.
   */
  private void releaseManagers() {
    if (getCore() != null && getCore().getLoggingMonitor() != null) {
      getCore().getLoggingMonitor().removeObserver(this);
    }

    if (journeyEventManager != null) {
      journeyEventManager.release();
      journeyEventManager = null;
    }
    if (dataManager != null) {
      dataManager.release();
      dataManager = null;
    }
    if (journeyDataManager != null) {
      journeyDataManager.release();
      journeyDataManager = null;
    }
    if (pauseManager != null) {
      pauseManager.release();
      pauseManager = null;
    }
  }

  /**
   * Builds only the managers that are null, so instances that already exist keep their state.
   */
  private void ensureManagers() {
    if (journeyEventManager == null) {
      journeyEventManager = new JourneyEventManager();
    }
    if (dataManager == null) {
      dataManager = new DataManager();
    }
    if (journeyDataManager == null) {
      journeyDataManager = new JourneyDataManager();
    }
    if (pauseManager == null) {
      pauseManager = new PauseManager();
    }
  }

  /**
   * Reads the api key and hands it, together with configFailed, to the config helper. If the key
   * is missing, the error is logged and configFailed is set so getConfigFailed reports the
   * failure.
   */
  private void loadServiceConfig() {
    try {
      CoreClient coreClient = new CoreClient(this);
      String apiKey = coreClient.getApiKey();
      ServiceConfigHelper serviceConfigHelper = new ServiceConfigHelper();
      serviceConfigHelper.fetch(apiKey, configFailed);
    } catch (KeyNotFoundException fede) {
      SdkLog.severe("Dc/FloSDKServiceImpl", "Failed to get apiKey for ServiceConfig lookup");
      configFailed.set(true);
    }
  }

  /**
   * Builds a LoginTask from the credentials, chains a policy-targets listener and then the config
   * fetcher as follow-ups, and submits the chain through SessionManager. Failures reach the caller
   * through notifyFailure as LOGIN_FAILURE on the main looper. Success is reported only after
   * completeLogin has stored the login.
   */
  public void login(final String apiKey, final String username, final String password,
      final ResultCallback callback) {
    final Handler callbackHandler = new Handler(Looper.getMainLooper());

    // Created before the observer so that onAuthToken can pass the received token to it.
    final ServiceConfigFetcher configFetcher = new ServiceConfigFetcher(
        getCore().getServiceConfigUrl());
    try {
      LoginTask.Observer observer = new LoginTask.Observer() {
        // Stores the login on the core first and only then calls onSuccess. If storing throws, the
        // caller receives a failure instead of success.
        private void completeLogin(String username, String password, LoginTask.Result result,
            ResultCallback callback, Handler callbackHandler) {
          try {
            // This can throw
            getCore().storeLogin(username, password,
                result.getUser().getId());
            callback.onSuccess();
          } catch (Exception e) {
            notifyFailure(callbackHandler, callback,
                ErrorCode.LOGIN_FAILURE,
                e);
          }
        }

        // Lockout, unknown errors and invalid credentials are logged differently, but each reaches
        // the caller as LOGIN_FAILURE with the original exception as its cause.
        @Override
        public void onLockedOut(AuthenticationException e) {
          SdkLog.warn("Dc/FloSDKServiceImpl", "Login failed due to lockout!");
          notifyFailure(callbackHandler, callback,
              ErrorCode.LOGIN_FAILURE,
              e);
        }

        @Override
        public void onError(Throwable t) {
          SdkLog.errorWithCause("Dc/FloSDKServiceImpl", "Unknown login error: " + t, t);
          notifyFailure(callbackHandler, callback,
              ErrorCode.LOGIN_FAILURE,
              t);
        }

        @Override
        public void onInvalidCredentials(AuthenticationException e) {
          SdkLog.warn("Dc/FloSDKServiceImpl", "Login failed due to credentials");
          notifyFailure(callbackHandler, callback,
              ErrorCode.LOGIN_FAILURE,
              e);
        }

        @Override
        public void onAuthToken(String policyTargetsId) {
          // The token arrives under the parameter name policyTargetsId and is handed to the config
          // fetcher for its request.
          configFetcher.setAuthToken(policyTargetsId);
        }

        @Override
        public void onAuthenticated(AuthenticationCredentials authCredentials, LoginTask.Result result) {
          try {
            ensureManagers();
            journeyEventManager.attach(FloServiceImpl.this);
            pauseManager.attach(FloServiceImpl.this);
            // A FloInvalidParameterException thrown here skips every later step and is handled by
            // the catch below.
            setDriverMode(DriverMode.DRIVER,
                pauseManager.getDriverModeValue());

            SessionManager.setUserId(result.getUser()
                .getId());

            dataManager.attach(FloServiceImpl.this);
            journeyDataManager.attach(FloServiceImpl.this);

            getCore().setSession(
                result.getSession());
            CredentialStore.save(getCore(), apiKey,
                result.getSession());

            // re-put commands
            AppCommands appCommands = new AppCommands(
                getCore(), null);
            // Applies a newly built ServiceConfig to the core through AppCommands.
            appCommands.apply(createServiceConfig());

            // re-hook registration observer
            RegistrationHook.reattach(FloServiceImpl.this);

            // run callback on the main thread.
            callbackHandler.post(() -> {
              // Because it runs inside completeLogin, storeLogin also executes on the main thread,
              // not on the task's thread.
              completeLogin(username, password, result, callback, callbackHandler);
            });
          } catch (FloInvalidParameterException e) {
            // get rid of auth tokens
            SessionManager.clearTokens();
            // Only FloInvalidParameterException is caught in this method; other exceptions
            // propagate out of onAuthenticated.
            notifyFailure(callbackHandler, callback,
                ErrorCode.LOGIN_FAILURE,
                e);
          }
        }
      };
      ChainedTask authTask = new LoginTask(new SDKCredentials(apiKey, username, password),
          observer);
      authTask.addFollowUp(new PolicyTargetsListener());
      authTask.addFollowUp(configFetcher);
      SessionManager.submit(authTask);
    } catch (Exception e) {
      // Exceptions thrown while building or submitting the task take the same main-thread failure
      // path with LOGIN_FAILURE.
      notifyFailure(callbackHandler, callback,
          ErrorCode.LOGIN_FAILURE, e);
    }
  }

  /**
   * Refuses to start without journey-logging clearance. In that case it reports USER_PAUSED if a
   * user pause is active, and otherwise BATTERY_BELOW_THRESHOLD, which also covers a failed
   * clearance check. It also refuses when logging is already running, and wraps any controller
   * error in FloUnknownException.
   */
  public void startLogging() throws FloInvalidStateException, FloUnknownException {
    if (!isClearedFor(ClearanceType.JOURNEYLOGGING)) {
      if (isUserPaused()) {
        throw new FloInvalidStateException(ErrorCode.USER_PAUSED);
      } else {
        throw new FloInvalidStateException(ErrorCode.BATTERY_BELOW_THRESHOLD);
      }
    }
    if (getCore().getLoggingMonitor().isLogging()) {
      throw new FloInvalidStateException(ErrorCode.LOGGING_ALREADY_STARTED);
    }
    try {
      getCore().getJourneyController().start();
    } catch (Exception e) {
      throw new FloUnknownException(e);
    }
  }

  /**
   * Acts only while logging is running or starting, so a call while idle does nothing. The stop is
   * tagged as manual and SDK-initiated.
   */
  public void stopLogging() {
    if (getCore().getLoggingMonitor().isLogging() ||
        getCore().getLoggingMonitor().isStarting()) {
      getCore().getJourneyController().stop(StopType.MANUAL,
          StopSource.SDK_METHOD);
    }
  }

  @Override
  public void onCoreRegistered(boolean firstRegister) {
    releaseManagers();

    super.onCoreRegistered(firstRegister);
  }

  @Override
  public ClearanceResult requestPause(long time) {
    ClearanceResult result = super.requestPause(time);
    if (result.isActive()) {
      eventNotifier.getProxy().onStateChanged(SdkState.PAUSED);
    }
    return result;
  }

  @Override
  public void onCoreUnregistered(boolean firstUnregister) {
    if (firstUnregister) {
      SdkLog.infoWithTrace("Dc/FloSDKServiceImpl", "Core is being unregistered!",
          new RuntimeException("Traceback"));
      try {
        getCore().reset();
      } catch (Exception e) {
        SdkLog.error("Dc/FloSDKServiceImpl", "err res c");
      }
      journeyEventManager.refresh();
      // stopForeground with an int flag exists only from API 24 (N), hence the version check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        try {
          stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } catch (Exception e) {
          // ignore
        }
      }
      stopSelf();
      try {
        callbackProvider.getProxy().onUnregistered();
      } catch (Exception e) {
        SdkLog.error("Dc/FloSDKServiceImpl", "cbprov fail");
      }
    }
  }

  @Override
  public void onLoggingStateChanged(JourneyState state) {
    // Each logging state is mapped to an SdkState and broadcast. Only LOGGING_STOPPED also clears
    // the paused flag, and only if pauseManager has not been released.
    eventNotifier.getProxy().onStateChanged(StateMapper.toSdkState(state));
    if (state == JourneyState.LOGGING_STOPPED &&
        pauseManager != null) {
      pauseManager.setPaused(false);
    }
  }

  // module managers
  @Override
  public void onCoreReady() {
    // The base setup runs first, then missing managers are recreated and attached, and this
    // service starts observing the logging monitor; releaseManagers later removes that observer.
    super.onCoreReady();
    ensureManagers();
    journeyEventManager.attach(this);

    dataManager.attach(this);
    journeyDataManager.attach(this);
    pauseManager.attach(this);    
    getCore().getLoggingMonitor().addObserver(this);

    RegistrationHook.attach(this);

  }

  @Override
  public void onCreate() {
    // Repository setup and startup tasks run before super.onCreate; the config lookup, lifecycle
    // observer and pause listener are set up after it.
    RepositorySetup.init(this.getApplicationContext());

    StartupTasks.run();

    super.onCreate();

    loadServiceConfig();

    // On each process resume, sends an ACTIVITY_RESUME heartbeat if a core and a heartbeat exist
    // and the heartbeat policy is enabled. When the policy is disabled it only logs the discard.
    processLifecycleObserver = new DefaultLifecycleObserver() {
      @Override
      public void onResume(@NonNull LifecycleOwner owner) {
        Core core = getCore();

        if (core != null) {
          if (core.getHeartbeatPolicy().isEnabled()) {
            Heartbeat heartbeat = core.getHeartbeat();

            if (heartbeat != null) {
              heartbeat.send(Heartbeat.Reason.ACTIVITY_RESUME);
            }
          } else {
            SdkLog.debug("Dc/FloSDKServiceImpl", "Heartbeat for app resume discarded");
          }
        }
      }
    };
    ProcessLifecycleOwner.get().getLifecycle().addObserver(processLifecycleObserver);

    if (getCore() != null) {
      // The pause listener is added only if a core already exists at this point.
      getCore().getPauseController().addListener(new PauseListener(getCore()) {
        @Override
        public void onUserPaused(long millis) {
          // compareAndSet on the user and battery flags emits PAUSED or STOPPED only on a real
          // transition. For example, a second onUserPaused while the flag is already true sends
          // nothing.
          if (userPausedFlag().compareAndSet(false, true)) {
            eventNotifier.getProxy().onStateChanged(SdkState.PAUSED);
          }
        }

        @Override
        public void onBatteryPaused() {
          if (batteryPausedFlag().compareAndSet(false, true)) {
            eventNotifier.getProxy().onStateChanged(SdkState.PAUSED);
          }
        }

        @Override
        public void onBatteryResumed() {
          if (batteryPausedFlag().compareAndSet(true, false)) {
            eventNotifier.getProxy().onStateChanged(SdkState.STOPPED);
          }
        }

        @Override
        public void onUserResumed() {
          if (userPausedFlag().compareAndSet(true, false)) {
            eventNotifier.getProxy().onStateChanged(SdkState.STOPPED);
          }
        }
      });
    }
  }

  @Override
  public void onDestroy() {
    instance = null;
    releaseManagers();
    if (processLifecycleObserver != null) {
      ProcessLifecycleOwner.get().getLifecycle().removeObserver(processLifecycleObserver);
      processLifecycleObserver = null;
    }

    for( Map.Entry<Service, ResultCallback> entry : pendingCallbacks.entrySet() ) {
      entry.getValue().onSuccess();
    }
    pendingCallbacks=null;

    super.onDestroy();
  }

  @Override
  public String getHeartbeatMetadata(Heartbeat.Reason didWhat) {
    Map<String, String> permissionsMap = DeviceChecks.getPermissionNames(false);
    Map<String, String> heartbeatPayload = new LinkedHashMap<>(
        permissionsMap.size() + 3);
    for (Map.Entry<String, String> entry : permissionsMap
        .entrySet()) {
      boolean granted = ContextCompat.checkSelfPermission(this,
          entry.getKey()) == PackageManager.PERMISSION_GRANTED;
      // Keys come from the map's values, so the output uses those names rather than the permission
      // strings that were checked.
      heartbeatPayload.put(entry.getValue(),
          Boolean.toString(granted));
    }

    // This key is added only on API level 23 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      heartbeatPayload.put("optimisations_exemption",
          Boolean.toString(DeviceChecks.isIgnoringBatteryOptimisations(this)));
    }

    heartbeatPayload.put("user_pause",
        Boolean.toString(getCore().getPauseController().isUserPaused()));
    heartbeatPayload.put("battery_pause",
        Boolean.toString(isBatteryPaused()));

    StringWriter writer = new StringWriter();
    android.util.JsonWriter jsonWriter = new android.util.JsonWriter(writer);
    try {
      jsonWriter.beginObject();
      for (Map.Entry<String, String> entry : heartbeatPayload
          .entrySet()) {
        jsonWriter.name(entry.getKey());
        jsonWriter.value(entry.getValue());

      }
      jsonWriter.endObject();
      jsonWriter.flush();

      return writer.toString();
    } catch (IOException e) {
      SdkLog.errorWithCause("Dc/FloSDKServiceImpl",
          "Failed to format heartbeat metadata", e);
      // If writing fails, returns a one-field JSON object whose error value is the exception's
      // text, instead of throwing.
      return String.format(Locale.ROOT, "{\"error\":\"%s\"}", e);
    } finally {
      // Both writers are closed whether formatting succeeded or not.
      IoUtils.closeQuietly(jsonWriter);
      IoUtils.closeQuietly(writer);
    }
  }

  public void refreshState() {
    // Refreshing first means the state sent with onStatusRefreshed is the current one.
    journeyEventManager.refresh();

    eventNotifier.getProxy().onStatusRefreshed(journeyEventManager.getState());
  }

  private ServiceConfig createServiceConfig() {
    return new ServiceConfigHelper().buildServiceConfig();
  }

  private void notifyFailure(Handler callbackHandler, final ResultCallback callback,
      final ErrorCode errorCode, final Throwable t) {
    // A null callback is skipped. Otherwise onFailure is posted to the given handler with the
    // error code and cause wrapped in FloUnknownException.
    if (callback != null) {
      callbackHandler.post(new Runnable() {
        @Override
        public void run() {
          callback.onFailure(new FloUnknownException(errorCode, t));
        }
      });
    }
  }

  public void setDriverMode(@NonNull DriverMode mode,
      @Nullable String provided) throws FloInvalidParameterException {
    // Delegates to pauseManager, so it relies on the managers being present, as in onAuthenticated
    // after ensureManagers.
    pauseManager.setDriverMode(mode, provided);
  }

  @Override
  @NonNull
  public String getSchedulerName() {
    return "com.drarorio.sdk.Scheduler";
  }

  @Override
  public String getVersionName() {
    return SdkVersion.getVersionName();
  }

  @Override
  public String getUserAgent() {
    return UserAgent.get();
  }

  public boolean getConfigFailed() {
    return configFailed.get();
  }

  /**
   * Inner private class to listen for the finish of the service config.
   */
  private static class ServiceConfigFetcher extends ConfigRequest {

    /**
     * Requests a ServiceConfiguration from the given url and stores a successful result in
     * ServiceConfigStore. Its failure callback does nothing.
     */
    ServiceConfigFetcher(String url) {
      super("", url, new RequestCallback<ServiceConfiguration>() {
        @Override
        public void onResult(ServiceConfiguration config) {
          ServiceConfigStore.INSTANCE.store(config, true);
        }

        @Override
        public void onFailure(Throwable t) {

        }
      });
    }

  }

  /**
   * Inner private class that applies the policy targets received after login.
   */
  private class PolicyTargetsListener extends PolicyTargetsTask {

    @Override
    public void onTargetsReceived(PolicyTargetsResponse target) {
      // Each received target set is applied to this service through a new TargetsManager and
      // TargetsParser.
      TargetsManager configManager = new TargetsManager(FloServiceImpl.this);

      configManager.applyTargets(new TargetsParser(), target);
    }

  }

  /**
   *
   * class to listen for real time data.
   */
  private class TelemetryListener implements TelemetryObserver {
    @Override
    public void onTelemetry(TelemetryData data) {
      // Each telemetry sample is paired with the current journey state from journeyEventManager
      // and forwarded to SDK listeners.
      eventNotifier.getProxy().onTelemetryUpdate(new TelemetryEvent(data, journeyEventManager.getState()));
    }
  }

}
