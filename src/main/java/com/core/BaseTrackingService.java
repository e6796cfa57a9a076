/*
 * Runs an abstract Android service that creates and owns one TelematicsCore and routes start
 * intents to journey start and stop, autostart toggles and journey tagging. It also manages the
 * foreground and journey notifications. onCreate checks permissions and the API settings, sets up
 * logging, analytics and the install time, then creates the core. onStartCommand either handles a
 * recognised action or falls back to core initialisation, logs in when plugins are active and
 * marks the core READY. Pause, suppression and threshold calls go to the core's battery policy,
 * which saveGovernor then persists. Subclasses supply notification resources, intents and ids
 * through the abstract methods, and can claim extra actions in handleCustomIntent.
 */
package com.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.app.model.TravelMode;
import com.cytebex.PushNotificationBase;
import com.cytebex.PushPayloadInfo;
import com.drarorio.core.CrashPreferences;
import com.drarorio.core.TelematicsCore;
import com.jalvitra.CrashHandler;
import com.jalvitra.CrashReporter;
import com.jalvitra.DiagLog;
import com.common.AndroidUtils;
import com.common.SharedConfig;
import com.symeria.DiagnosticLogger;
import com.sdk.settings.PreferenceListener;
import com.sdk.settings.SdkEnvironmentVariables;
import com.sdk.settings.SdkPreferences;
import com.sdk.settings.TelemetryData;
import com.valtelor.governor.BackgroundGovernor;
import com.valtelor.governor.SuppressionResult;
import com.valtelor.governor.SuppressionStatus;
import com.selrilin.HeartbeatManager;
import com.talmetec.Analytics;
import com.talmetec.FlushRegistry;
import com.app.tracking.LogFlusher;
import com.app.tracking.TrackerConfig;
import com.dallavex.InstallationId;
import com.melrefen.PersistentCache;
import com.melrefen.PersistentCacheManager;
import com.di2.CoreDiKt;
import com.api.ApiManager;
import com.auth.LogoutTransaction;
import com.event.LoggingEvent;
import com.evvitra.ConnectionEvent;
import com.evvitra.TriggerMode;
import com.notification.ChannelConfig;
import com.notification.ChannelProvider;
import com.notification.ChannelType;
import com.app.errors.CheckedAppException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseTrackingService extends Service implements PushPayloadInfo {

    /**
     * Core lifecycle: initialiseCore moves UNINITIALISED to INITIALISING by compare-and-set, and
     * onStartCommand moves it to READY. onDestroy and setThreshold(boolean) set it back to
     * UNINITIALISED, so the next initialiseCore builds a new core.
     */
    private enum CoreState { UNINITIALISED, INITIALISING, READY }

    protected NotificationManager notificationManager;
    /**
     * Returned by onBind for every bind; LocalBinder declares no members of its own.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * The installation UUID, read late in onCreate; getImei throws if it is called before that
     * step has run.
     */
    private String imei;
    /**
     * Null until initialiseCore runs and again after onDestroy; handleIntent refuses every intent
     * while it is null.
     */
    private TelematicsCore core = null;
	/**
	 * The notification last passed to startForeground without an exception;
	 * cancelJourneyNotification clears it.
	 */
	protected Notification foregroundNotification = null;
	
	/**
	 * Built by setupForegroundNotification, which stops any previous helper before replacing it.
	 */
	private ForegroundNotification foregroundHelper = null;
	
	/**
	 * Set only by terminateService and never cleared, so once onCreate refuses to start, every
	 * later onStartCommand on this instance stops the service and returns START_NOT_STICKY.
	 */
	private final AtomicBoolean emergencyStop = new AtomicBoolean(false);
	private CrashHandler crashHandler;

	/**
	 * The default listener ignores every change; setListener replaces it only with a non-null
	 * listener, so getListener never returns null.
	 */
	protected PreferenceListener listener = new PreferenceListener() {
		@Override
		public void onPreferenceChanged(TelemetryData telemetryData) {
			// No operation
		}
	};

    
    /**
     * Created lazily by getSettings from configProvider on first use, which is first reached in
     * onCreate.
     */
    private CorePreferences settings = null;
    
    /**
     * The id and notification last posted through showJourneyNotification;
     * showDetectionNotification reposts them as an ordinary notification when it moves the
     * foreground state to detection.
     */
    private int journeyNotificationId = 0;
    private Notification journeyNotification = null;
	/**
	 * Decides whether the permission check counts telematics, whether the API key and URL must
	 * resolve in onCreate, and whether foreground notifications use the SDK channel.
	 */
	private final boolean enabled;
	/**
	 * True from the public constructor: when permissions are missing, the service keeps running
	 * with telematics and auto detection switched off instead of terminating.
	 */
	private final boolean allowDegradedStart;
	/**
	 * Epoch milliseconds of the last mock-location nag; 0 lets the first check show it at once.
	 */
	private long lastMockCheckTime = 0L;
	private final AtomicReference<CoreState> coreState = new AtomicReference<>(CoreState.UNINITIALISED);
	protected AppConfig configProvider;
	private volatile boolean closed;
	private final Environment appInfo;
	protected final Class<?> contentActivityClass;
	protected final Class<?> errorActivityClass;
	protected final Class<?> actionReceiverClass;

	/**
	 * Publishes appInfo to SharedConfig as the process-wide environment during construction,
	 * before onCreate runs.
	 */
	private BaseTrackingService(final boolean enabled,
								final boolean allowDegradedStart,
								final AppConfig configProvider,
								final Environment appInfo,
								final Class<?> contentActivityClass,
								final Class<?> errorActivityClass,
								final Class<?> actionReceiverClass) {
		this.enabled = enabled;
		this.allowDegradedStart = allowDegradedStart;
		this.configProvider = configProvider;
		this.appInfo = appInfo;
		SharedConfig.setEnvironment(appInfo);
		this.contentActivityClass = contentActivityClass;
		this.errorActivityClass = errorActivityClass;
		this.actionReceiverClass = actionReceiverClass;
	}

    /**
     * Allows a degraded start and passes no content or error activity, so postNotification adds no
     * default content intent unless one is given.
     */
    public BaseTrackingService(final boolean enabled, final SdkEnvironmentVariables configProvider, final Environment appInfo, final Class<?> actionReceiverClass) {
    		this(enabled, true, configProvider, appInfo, null, null, actionReceiverClass);
		}

    public abstract String resolveHeartbeatMessage(HeartbeatManager.HeartbeatTrigger heartbeatTrigger);

    /**
     * Class.cast passes null through, so a missing config key logs an error and leaves any
     * existing helper running; a value of another type throws ClassCastException.
     */
    private void setupForegroundNotification() {
		PushNotificationBase notification = PushNotificationBase.class.cast(configProvider.getSettings().get(ConfigKey.IFOREGROUNDNOTIFICATION_SETTINGS));
		
		if(notification != null) {
	    		if(foregroundHelper != null) {
	    			foregroundHelper.stop();
	    		}
	    
	    		foregroundHelper = new ForegroundNotification(this, notification, actionReceiverClass);
		}
		else {
			DiagnosticLogger.error("Service", "Failed to retrieve notification config - not setting up foreground notification");
		}
    }
    
	/**
	 * Sets the emergency flag before stopping so that any later onStartCommand on this instance is
	 * refused instead of initialising the core.
	 */
	private void terminateService() {
		emergencyStop.set(true);
		stopSelf();
		stopForegroundService();
	}

	
	protected boolean isAnalyticsEnabled() {
		return true;
	}

	public abstract PendingIntent getLaunchIntent();

	public abstract String getSchedulerServiceName();

	public abstract ChannelConfig getNotificationConfig();

	public abstract String getNotificationTitle();

	public abstract int getNotificationIconResId();

	public abstract int getLargeIconResId();

	public abstract int getContentResId();

	public abstract PendingIntent getNotificationIntent();


	/**
	 * A subclass returns true to claim an action not handled here; the foreground helper is then
	 * refreshed and onIntentHandled runs. Returning false sends onStartCommand on to core
	 * initialisation.
	 */
	protected boolean handleCustomIntent(final Intent intent) {
		return false;
	}

	/**
	 * Runs with the action string after every handled intent, whether built in or custom, but not
	 * after a refused or unclaimed one.
	 */
	protected void onIntentHandled(final String pAction) {
		// NOP
	}

    public void onCoreReady () {
    	// NOP
	}

	/**
	 * Returns true only for a handled action. A null intent, a missing action or an absent core
	 * all return false, so onStartCommand goes on to initialise the core. Actions are compared
	 * case-insensitively.
	 */
	private boolean handleIntent(final Intent intent) {
		if(intent == null || intent.getAction() == null || core == null) {
			if(core == null) {
				DiagnosticLogger.error("Service", "Core is absent");
			}
			return false;
		}
		
		final String action = intent.getAction();
		DiagnosticLogger.info("Service", "Handling intent with action: " + action);
		if(action.equalsIgnoreCase("com.drarorio.manual.start")) {
			// Start journey here.
			getCore().getLogManager().beginEvent(TriggerMode.MANUAL, ConnectionEvent.PHONE);
		}
		else if(action.equalsIgnoreCase("com.drarorio.autostart.disable")) {
			// Turning autostart off clears both diagnostics and syncing; syncing then decides how
			// journey and detection notifications are shown and hidden.
			final CorePreferences settings = getSettings();
			settings.setDiagnosticsOn(false);
			settings.setSyncing(false);

			if(foregroundHelper != null) {
				foregroundHelper.onLocaleChanged();
			}
		}
		else if(action.equalsIgnoreCase("com.drarorio.autostart.enable")) {
			final CorePreferences settings = getSettings();
			settings.setDiagnosticsOn(true);
			settings.setSyncing(true);

			if(foregroundHelper != null) {
				foregroundHelper.onLocaleChanged();
			}
		}
		else if(action.equalsIgnoreCase("com.drarorio.manual.stop")) {
			// Stop journey here
			getCore().getLogManager().finishEvent(TriggerMode.MANUAL, ConnectionEvent.PHONE);
		}
		else if(action.equalsIgnoreCase("com.drarorio.journey.tagged")) {
			// Clears notification 676 first, even when no tag extra is present.
			cancelNotification(676);

			// The tag is saved only when the tag extra exists, the journey id is non-empty and the
			// tag is a non-null TravelMode; another serialised type throws ClassCastException at
			// the cast.
			if(intent.hasExtra("com.drarorio.journey.tag")) {
				final String journeyId = intent.getStringExtra("com.drarorio.journey.id");
				final TravelMode selectedPurpose = (TravelMode) intent.getSerializableExtra("com.drarorio.journey.tag");
				if (journeyId != null && !journeyId.isEmpty() && selectedPurpose != null) {
					JourneyTagSaver.saveJourneyTag(journeyId, selectedPurpose);
				}
			}
		}
		else if(!handleCustomIntent(intent)) {
			return false;
		}
		else if(foregroundHelper != null) {
				foregroundHelper.onLocaleChanged();
		}

		
		onIntentHandled(action);

		
		return true;
	}
	
    /**
     * Delegates to checkPaused, which returns false on any exception, including a null core.
     */
    public boolean isPaused() {
        return checkPaused(getCore());
    }

    /**
     * With syncing on, the journey notification was posted as an ordinary one and is only
     * cancelled. Otherwise it may be the foreground notification, so foreground state is dropped
     * before the cancel. Each step has its own try so that one failure does not skip the next.
     */
    public void cancelJourneyNotification() {
	    	final NotificationManager nc = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    	
	    	if(getSettings().isSyncing()) {
	    		try
	    		{
	    			nc.cancel(journeyNotificationId);
	    		}
	            catch(final Exception e) {
				DiagnosticLogger.verbose("Service", "Exception when trying to hide journey notification", e);
			}
	    	
	    	} else {
	    		try {
	    			foregroundNotification = null;

	    			stopForegroundService();			
	    		}
	    		catch(final Exception e) {
					DiagnosticLogger.verbose("Service", "Exception when trying to cancel journey notification fgmode", e);
				}
	    		
	    		try {
	    			nc.cancel(journeyNotificationId);
	    		}
	    		catch(final Exception e) {
					DiagnosticLogger.verbose("Service", "Exception when trying to cancel journey notification ", e);
				}
	    	}
    }
    
    public void startForegroundNotification() {
    		setupForegroundNotification();
    }
    
    public void checkMockLocationsNag() {
    	// Shows the nag at most once every ten minutes: a check at time t shows it, one at t plus
    	// 9 minutes is skipped, and one at t plus 10 minutes shows it again.
    	long hack = TimeUnit.MINUTES.toMillis(10);
    	long hackTime = System.currentTimeMillis();
    	if(hackTime - lastMockCheckTime >= hack) {
        	lastMockCheckTime = hackTime;
    		showMockLocationsNag();
    	}
    }
    
    // Shows general failure to start SDK due to lack of storage
    public void showNoFreeSpaceError() {
    		DiagnosticLogger.error("Service", "No free storage remaining.");
    	
    	DiagLog.logError("NO_FREE_SPACE");
		// The public constructor gives no error activity: then the error is only logged.
		if (this.errorActivityClass == null) {
			return;
		}
		final Intent resultIntent = new Intent(this.getBaseContext(), this.errorActivityClass);
		resultIntent.putExtra("errorCode", "NO_FREE_SPACE");
		
		resultIntent.setAction(Intent.CATEGORY_DEFAULT);
		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK;
		// CLEAR_TOP with SINGLE_TOP reuses an error activity that is already on top.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		getApplication().startActivity(resultIntent);
    }
    
    /**
     * Resumes the battery policy and persists it; any failure, including a null core, is only
     * logged.
     */
    public void removePause() {
    		try {
    			getCore().getBatteryPolicy().resume();
    			saveGovernor();
    		}
    		catch(final Exception e) {
    			DiagnosticLogger.verbose("Service", "Error removing pause", e);
    		}
    }
    
    public String resolveString(final String key) {
    		return resolveStringResource(this, key);
    }
    
    /**
     * Only the caller that wins the compare-and-set from UNINITIALISED creates a core, so the call
     * from onStartCommand after onCreate does nothing. The state stays INITIALISING until
     * onStartCommand marks it READY.
     */
    private void initialiseCore (final String initiator) {
    	if (coreState.compareAndSet(CoreState.UNINITIALISED, CoreState.INITIALISING)) {
    		core = new TelematicsCore(this, configProvider, appInfo);
		DiagnosticLogger.info("Service", "Initialising new Core from " + initiator);
			// DiagLog gets an empty guid when no platform id is stored yet.
			String guid = "";
			if (getSettings().hasPlatformId()) {
				guid = getSettings().getPlatformId();
			} //If no guid, leave it as empty string.

			boolean crashOn = isCrashReportingEnabled();
			DiagLog.start(crashOn, this, core, core.getPlatformId(), guid, this);

			CrashReporter.start(isCrashReportingEnabled(), this, core);
		}
	}

	/**
	 * Uses the flag form on API 24 and above and the boolean form before it. It also cancels id
	 * 5081, the id showNotification posts with, whether or not that notification is the foreground
	 * one.
	 */
	protected void stopForegroundService() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			stopForeground(Service.STOP_FOREGROUND_REMOVE);
		} else {
			stopForeground(true);
		}
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5081);
    }

    /**
     * Outside development this always returns true. In development it follows
     * BOOL_DEV_CRASH_REPORTING_ENABLED, and an absent key means false.
     */
    public boolean isCrashReportingEnabled() {
    	if(!SharedConfig.isDevelopment()) {
    		return true;
    	}
    	
    	final Map<ConfigKey, Object> setting = configProvider.getSettings();
    	
    	if(setting.containsKey(ConfigKey.BOOL_DEV_CRASH_REPORTING_ENABLED)) {
    		return (Boolean)configProvider.getSettings().get(ConfigKey.BOOL_DEV_CRASH_REPORTING_ENABLED);
    	} else {
    		return false;
    	}
    }

	/**
	 * Accepts a single TrackerConfig or a List, which is returned as the same object without
	 * checking its elements. Any other value or an absent key gives an empty list and a warning.
	 */
	public List<TrackerConfig> getAnalyticsProviders() {
		List<TrackerConfig> analyticsProvider = new ArrayList<>();
		Object info = getConfigValue(ConfigKey.FLOANALYTICSINFO);
		if (info != null) {
			DiagnosticLogger.verbose("Service", "Selecting *Generic* Analytics");
			if (info instanceof TrackerConfig) {
				analyticsProvider.add((TrackerConfig) info);
			} else if (info instanceof List) {
				analyticsProvider = (List<TrackerConfig>) info;
			}
		}

		if (analyticsProvider.size() == 0) {
			DiagnosticLogger.warn("Service", "Analytics method not selected");
		}

		return analyticsProvider;
	}

	/**
	 * Only a Set value is used, returned as the same object; anything else gives a new empty set.
	 */
	public Set<LogFlusher> getPerfAnalyticsProviders() {
		Set<LogFlusher> flushers = new HashSet<>();
		Object info = getConfigValue(ConfigKey.FLO_PERF_ANALYTICS_PROVIDERS);
		if (info instanceof Set) {
			flushers = (Set<LogFlusher>) info;
		}
		return flushers;
	}

    /**
     * Gives the same result as isSuppressed(); both return false when the core or policy throws.
     */
    public boolean isJourneySuppressed() {
    		return isSuppressed(getCore());
    }
    
    public boolean isSuppressed() {
		try {
			return getCore().getBatteryPolicy().isSuppressed();
		} 
		catch(Exception e) {
			DiagnosticLogger.verbose("Service", "Error getting suppression", e);
		}
		
		return false;
    }

	/**
	 * The LinkedHashMap keeps insertion order, so callers see background restriction before
	 * battery optimisation status.
	 */
	public Map<String, String> getRestrictionStatus() {
    		final Context context = this.getApplicationContext();
    		final Map<String, String> stateMap = new LinkedHashMap<>();

    		stateMap.put("SystemBackgroundRestricted", AndroidUtils.getBackgroundRestriction(context));
    		stateMap.put("SystemBatteryOptimisations", AndroidUtils.getBatteryOptimizationStatus(context));
    		
    		return stateMap;
    }
    
	/**
	 * True only once onStartCommand has run to its end since the core was last reset; onCreate
	 * alone leaves the state at INITIALISING.
	 */
	public boolean isReady() {
		return coreState.get() == CoreState.READY;
	}

	@Override
	public void onCreate() {
		// The crash handler and the preference installation come before anything else, because the
		// later steps read settings through getSettings.
		crashHandler = new CrashHandler(new CrashPreferences(getApplicationContext()));
		CoreDiKt.installPreferences(getSettings());
		
		boolean isFGRequired = CorePreferences.isRequireForeground(this);
		boolean loggedIn = CorePreferences.isLoggedIn(this, false);
		boolean autoStartEnabled = getSettings().isSyncing();
		
		// Foreground is entered when the one-shot forced flag is set, or when the user is logged
		// in with autostart on. The forced flag is cleared right after, so it affects only this
		// onCreate.
		if(isFGRequired || (loggedIn && autoStartEnabled)) {
			DiagnosticLogger.info("Service", "Setting up foreground notification from onCreate");
			DiagnosticLogger.info("Service", "onCreate foreground: forced: " + isFGRequired + " logged in: " + loggedIn + " autostart enabled: " + autoStartEnabled);
			setupForegroundNotification();
			CorePreferences.setForegroundRequired(this, false);
		}
		
		// With a degraded start, telematics and auto detection are written off and startup
		// continues. Otherwise the service terminates and returns before the core is created, so
		// later intents find no core.
		if (!AndroidUtils.hasRequiredPermissions(this, isEnabled(), true)) {
			if (allowDegradedStart) {
				DiagnosticLogger.warn("Service", "Missing permissions - allowing service startup but force-disabling telematics");
				final SdkPreferences sp = new SdkPreferences(this);

				sp.setTelematicsEnabled(false);
				sp.setAutoDetection(false);
			} else {
				DiagnosticLogger.error("Service", "Missing permissions - refusing to start service");
				terminateService();
				return;
			}
		}

		// When enabled, the API key and URL must both resolve; a CheckedAppException from either
		// lookup terminates the service before the core is created.
		if (isEnabled()) {
			String apiKey = null;
			try {
				final SdkPreferences sp = new SdkPreferences(this);
				apiKey = sp.getApiKey();
				final String apiUrl = sp.getApiUrl(apiKey);
				DiagnosticLogger.info("Service", "Starting service with API url '" + apiUrl + "'");

				// configProvider is always SdkEnvironmentVariables here, because the only public
				// constructor takes that type. The resolved URL becomes its override value.
				SdkEnvironmentVariables sdkConfig = (SdkEnvironmentVariables) configProvider;
				sdkConfig.setOverrideValue(apiUrl);
			} catch (final CheckedAppException cae) {
				DiagnosticLogger.error("Service", "Missing API " + (apiKey == null ? "url" : "key") + " - refusing to start service");
				terminateService();
				return;
			}

			// A missing battery optimisation exemption is only logged; startup goes on.
			final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (!pm.isIgnoringBatteryOptimizations(getApplicationContext().getPackageName())) {
				DiagnosticLogger.error("Service", "SDK should be ignoring battery optimisations");
			}
		}

		DiagnosticLogger.debug("Service", "Scope: " + configProvider.getClientName());

		CorePreferences.setAppContext(getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		getSettings().applyDefaultPreferences(this);

		final Object encryptLogs = configProvider.getSettings().get(ConfigKey.BOOL_LOG_ENCRYPTION);
		// Log encryption is on only when the setting is a Boolean true; a missing key or any other
		// type means off.
		final boolean logEncryption = encryptLogs instanceof Boolean && (Boolean)encryptLogs;
		DiagnosticLogger.initialize(this, logEncryption);
		DiagnosticLogger.configure(getSettings(), SharedConfig.isDevelopment());
        imei = InstallationId.getInstance().getUuid();
		// Analytics, DiagLog and CrashReporter all follow isAnalyticsEnabled, so one override in a
		// subclass switches all three.
		Analytics.initialize(getAnalyticsProviders());
		Analytics.setEnabled(isAnalyticsEnabled());
		DiagLog.setEnabled(isAnalyticsEnabled());
		CrashReporter.setEnabled(isAnalyticsEnabled());
		Set<LogFlusher> flushers = getPerfAnalyticsProviders();

		FlushRegistry.INSTANCE.setProviders(flushers);
		recordInstallTime();

		// The core is created last, after logging, analytics and preferences are configured.
		initialiseCore("startup");
	}

	private void recordInstallTime() {
		// Stores the current time as install time unless one is already recorded.
		try {
			final PersistentCache cache = PersistentCacheManager.getCache(this);
			// A stored 0, or no entry, counts as not yet recorded, so the first run writes the
			// current time and later runs keep it.
			final Long installTime = (Long)cache.getLong("com.drarorio.appInstalled", 0L);

			if (installTime == 0L) {
				PersistentCacheManager.getCache(this).putLong("com.drarorio.appInstalled", Long.valueOf(System.currentTimeMillis()));

				DiagnosticLogger.verbose("Service","Set app install time");
			}
		} catch(Exception e) {
			DiagnosticLogger.verbose("Service", "Couldn't check and set app install time", e);
		}
	}

    @Override
	public void onLowMemory() {
		super.onLowMemory(); 
		
		DiagnosticLogger.info("Service", "onLowMemory");
		DiagLog.logError("CS - onLowMemory");
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			// Marks the crash handler when the scheduler started the service, before any early
			// return.
			if (intent.getBooleanExtra("EXTRA_STARTED_FROM_SCHEDULER", false)) {
				crashHandler.setStartedFromScheduler();
			}
		}
		DiagnosticLogger.info("Service", "Received start id " + startId + ": " + intent);

		if(emergencyStop.get()) {
			DiagnosticLogger.info("Service", "Emergency termination while onStartCommand");
			stopSelf();

			return START_NOT_STICKY;
		}


		// Handles a multitude of intent types
		if (handleIntent(intent)) {
			return START_STICKY;
		}
		// Reached for null or unrecognised intents and when the core is absent; initialiseCore
		// does nothing if a core is already being set up or ready.
		initialiseCore("start command");
		
		if (core != null) {
			if (core.hasActivePlugins()) {
				DiagnosticLogger.verbose("Service", "Calling logIn because core is registered");
				// Logs in with false only when the core reports active plugins.
				core.logIn(false);
			}
		} else {
			DiagnosticLogger.error("Service", "Core is null in onStartCommand");
		}
		// getAndSet marks READY on every start command but logs only on the transition into READY.
		if (coreState.getAndSet(CoreState.READY) != CoreState.READY) {
			DiagnosticLogger.info("Service", "Marking Core as ready");
		}

		return START_STICKY;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		// Only logs the trim level, and only when DiagnosticLogger.isLoggable(8) holds; no memory
		// is released here.
		if (DiagnosticLogger.isLoggable(8)) {
			switch (level) {
				case android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND: {
					DiagnosticLogger.debug("Service", "Background - Device memory is running low, some services may be killed.");
					break;
				}
				case android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE: {
					DiagnosticLogger.debug("Service", "Background - Device memory is nearly exhausted and we are next on the chopping block.");
					break;
				}
				case android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE: {
					DiagnosticLogger.debug("Service", "Background - Device memory is running low and we are getting close to being killed.");
					break;
				}
				case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL: {
					DiagnosticLogger.debug("Service", "Foreground - device memory is nearly exhausted.");
					break;
				}
				case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW: {
					DiagnosticLogger.debug("Service", "Foreground - device memory is running lower, release caches.");
					break;
				}
				case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE: {
					DiagnosticLogger.debug("Service", "Foreground - device memory is starting to run low.");
					break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops the foreground helper first. The core releases its resources only when the state
		// is not already UNINITIALISED, and the field is nulled in every case. Logs are flushed
		// before foreground state is removed.
		if (foregroundHelper != null) {
			foregroundHelper.stop();
		}

		if (coreState.get() != CoreState.UNINITIALISED) {
			if (core != null) {
				core.releaseResources();
				coreState.set(CoreState.UNINITIALISED);
				DiagnosticLogger.info("Service", "Core uninitialised in service destruction");
			}
		}
		core = null;

		DiagnosticLogger.info("Service", "onDestroy");
		DiagnosticLogger.flush();
		stopForegroundService();
		super.onDestroy();
	}

	public String getImei() {
		if (imei == null) {
			// Throws when onCreate returned before reading the installation id, for example after
			// a refused startup.
			throw new NullPointerException("IMEI is null!");
		}
		return imei;
	}

	/**
	 * Returns 0 on any failure, which looks the same as a zero pause duration.
	 */
	public long getPauseDuration()
	{
		try {
			long dur = getCore().getBatteryPolicy().getPauseDuration();
			DiagnosticLogger.verbose("Service", "RCA-129 dur:" + dur);
			return dur;
		} 
		catch(Exception e) {
			DiagnosticLogger.verbose("Service", "Error getting user pause duration", e);
		}
		
		return 0L;		
	}

	public long getPauseStartTime()
	{
		try {
			return getCore().getBatteryPolicy().getPauseStart();
		}
		catch(Exception e) {
			DiagnosticLogger.verbose("Service", "Error getting user pause start time", e);
		}

		return 0L;		
	}
	
	/**
	 * A null core throws inside the try and gives false, the same as "not paused".
	 */
	public boolean checkPaused(TelematicsCore core) {
		try {
			return core.getBatteryPolicy().isPauseActive();
		}
		catch(Exception e) {
			DiagnosticLogger.verbose("Service", "Error getting user pause state", e);
		}
		
		return false;
	}

	@Override
    public IBinder onBind(final Intent intent) {
	    return binder;
    }

	public abstract String getAppId();

	public abstract String getClientId();

	public abstract void setTracking(boolean active);

	/** The service runs as the SDK in a host app when its configuration is the SDK's. */
	public boolean isSdkMode() {
		return configProvider instanceof SdkEnvironmentVariables;
	}

	public String getSdkVersion() {
		return configProvider.getClientName();
	}

	/** Set when the API connection has been closed after a failed sign-in. */
	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public class LocalBinder extends Binder {
	}

	public void cancelNotification( int id )
	{
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	/**
	 * Builds the settings from configProvider on first call and returns the same object
	 * afterwards.
	 */
	public CorePreferences getSettings() {
		if(settings == null) {
			settings = configProvider.createProvider(appInfo, getBaseContext());
		}

		return settings;
	}

	public void showMockLocationsNag() {
		// Opens the developer settings screen. It goes through showNotificationWithIntent, so the
		// notification id equals the title resource id; an unresolved name gives id 0, and getText
		// then throws the caught Resources.NotFoundException.
		final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		final PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0,  intent, PendingIntent.FLAG_IMMUTABLE);
		try {
			showNotificationWithIntent(getNotificationIconResId(), getLargeIconResId(), resolveResourceId(this, "core_mock_locations_title"), resolveResourceId(this, "core_mock_locations_message"), pendingNotificationIntent);
		} catch (Resources.NotFoundException nfe) {
			DiagnosticLogger.error("Service", "Cannot show mock locations nag due to missing resources", nfe);
		}
	}

	public void showNotification( int iconResId, int largeIconResId, int titleResId, int messageResId )
	{
		// Posts with the fixed id 5081 as YES_FOREGROUND with FLAG_NO_CLEAR, so it goes through
		// showJourneyNotification.
		postNotification(5081, buildNotification(iconResId, largeIconResId, titleResId, messageResId, null), ForegroundMode.YES_FOREGROUND, Notification.FLAG_NO_CLEAR, null);
	}

	private NotificationInfo buildNotification(final int iconResId, final int largeIconResId, final int titleResId, final int messageResId, PendingIntent pendingIntent) {
        // getText throws Resources.NotFoundException for an unknown id; the message text is passed
        // as both the toast and the content text.
        final String titleText = getText(titleResId).toString();
		final String textMessage = getText(messageResId).toString();
		final String toastMessage = textMessage;

        return new NotificationInfo(titleText, toastMessage, textMessage, iconResId, largeIconResId, null, pendingIntent);
    }

	/**
	 * Refuses an empty or null title. When no pending intent is given and a content activity
	 * exists, it opens that activity. Builds the notification on a channel chosen by mode, then
	 * hands it to the detection, journey or plain path.
	 */
	void postNotification(int idHash, final NotificationInfo notificationInfo, final ForegroundMode foreground, final int flags, NotificationCompat.Action[] actions) {
		String channelId = null;

		if (notificationInfo.getTitleText() == null || notificationInfo.getTitleText().length() == 0) {
			DiagnosticLogger.error("Service", "Refusing to show notification with an empty title");
			return;
		}

        PendingIntent pi = notificationInfo.getPendingIntent();
        if (pi == null && contentActivityClass != null) {
            pi = PendingIntent.getActivity(this, 0, new Intent(this, contentActivityClass), PendingIntent.FLAG_IMMUTABLE);
        }

		final NotificationManager nc = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		int smallIconResId = notificationInfo.getIconResource();
		// BitmapFactory.decodeResource returns null when the resource cannot be decoded, and that
		// null is then set as the large icon.
		final Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), notificationInfo.getLargeIconResource());

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Foreground modes use the SDK channel when enabled, otherwise JOURNEY_STATUS if
				// it is configured. When channels are null or lack that key, the case falls
				// through to SYSTEM. For example, disabled with no JOURNEY_STATUS gives SYSTEM;
				// NO_FOREGROUND always gets SYSTEM.
				switch (foreground) {

					case PERMANENT_FOREGROUND:
					case YES_FOREGROUND:
						if (isEnabled()) {
							channelId = ChannelProvider.getInstance(this).getChannelId(ChannelType.SDK);
							break;
						} else if (getNotificationConfig().getChannels() != null) {
							if (getNotificationConfig().getChannels().containsKey(ChannelType.JOURNEY_STATUS)) {
								channelId = ChannelProvider.getInstance(this).getChannelId(ChannelType.JOURNEY_STATUS);
								break;
							}
						}

					default:
						channelId = ChannelProvider.getInstance(this).getChannelId(ChannelType.SYSTEM);
				}

			}
			NotificationCompat.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder = new NotificationCompat.Builder(this, channelId);
			} else {
				builder = new NotificationCompat.Builder(this);
			}

			builder.setSmallIcon(smallIconResId)
					.setLargeIcon(largeIcon)
					.setAutoCancel(true)
					.setContentIntent(pi)
					.setContentTitle(notificationInfo.getTitleText())
					.setContentText(notificationInfo.getContentText())
					.setWhen(System.currentTimeMillis())
					.setSound(notificationInfo.getSoundResource());

			// Minimum priority is set only before API 26; from API 26 on, priority comes from the
			// channel.
			if (foreground == ForegroundMode.PERMANENT_FOREGROUND && TelematicsCore.isNotificationPriorityMin(configProvider.getSettings())) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					builder.setPriority(NotificationCompat.PRIORITY_MIN);
				}
			}

			// Actions are added only inside this branch, so non-null actions always bring big-text
			// style with them, even when the full text is null.
			if (notificationInfo.getFullContentText() != null || actions != null) {

				NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle()
						.bigText(notificationInfo.getFullContentText());

				builder.setStyle(bts);

				if (actions != null) {
					for (NotificationCompat.Action action : actions) {
						builder.addAction(action);
					}
				}
			}

			// Both foreground modes ask for the foreground notification to be shown at once rather
			// than deferred (the framework's builder: the served NotificationCompat has no such call).
			final boolean immediate = foreground == ForegroundMode.PERMANENT_FOREGROUND || foreground == ForegroundMode.YES_FOREGROUND;
			final Notification notification = immediate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
					? Notification.Builder.recoverBuilder(this, builder.build()).setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE).build()
					: builder.build();
			// Assigning replaces every flag the builder set, including the auto-cancel flag from
			// setAutoCancel, with the caller's flags.
			notification.flags = flags;

			// PERMANENT_FOREGROUND goes to the detection path, YES_FOREGROUND to the journey path,
			// and NO_FOREGROUND to a plain notify. Any exception in building or posting is logged.
			switch (foreground) {

				case PERMANENT_FOREGROUND: {
					showDetectionNotification(idHash, notification);
					break;
				}

				case YES_FOREGROUND: {
					showJourneyNotification(idHash, notification);
					break;
				}
				default: {
					nc.notify(idHash, notification);
				}
			}
		} catch (final Exception ex) {
			DiagnosticLogger.error("Service", "Critical! Could not set notification in showNotification!", ex);
		}
	}

    /**
     * A null argument is ignored, so the current listener stays.
     */
    public void setListener(final PreferenceListener _listener) {
	    if ( _listener != null ) {
	        this.listener = _listener;
	    }
    }

    /**
     * Logging events reach the foreground helper only after setupForegroundNotification has built
     * one.
     */
    public void handleLoggingEvent(final LoggingEvent event) {
    		if(foregroundHelper != null) {
    			foregroundHelper.showStatus(event);
			}
    }
    
    public void showNotificationWithIntent(final int iconResId, final int largeIconResId, final int titleResId, final int messageResId, final PendingIntent notificationIntent) {
		// Uses the title resource id as the notification id, so notifications with the same title
		// replace each other.
		postNotification(titleResId, buildNotification(iconResId, largeIconResId, titleResId, messageResId, notificationIntent), ForegroundMode.YES_FOREGROUND, Notification.FLAG_NO_CLEAR, null);
    }
    
    public void hideNotification(final int notificationId) {
	    	NotificationManager nc = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    	
	    	// While syncing, the request is ignored; otherwise foreground state is removed and the
	    	// notification cancelled.
	    	if(getSettings().isSyncing()) {
	    		DiagnosticLogger.verbose("Service", "Attempt to hide detection notification while autostart is enabled. Ignoring.");
	    	} else {
	    		stopForegroundService();
	    		nc.cancel(notificationId);
	    	}
    }
    
    private void showJourneyNotification(final int notificationId, Notification notification) {
    		final NotificationManager nc = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Records the id and notification before posting, so showDetectionNotification can repost
        // them later. While syncing it posts an ordinary notification; otherwise this notification
        // becomes the foreground one.
        journeyNotificationId = notificationId;
	    	journeyNotification = notification;
	    	
	    	if(getSettings().isSyncing()) {
			try {
				nc.notify(notificationId, notification);
			} catch (final Exception e) {
				DiagnosticLogger.verbose("Service", "Exception when trying to display journey notification", e);
			}
	    	} else {
	    		startForegroundWithNotification(notificationId, notification, "journey");
	    	}
    }

    protected void showDetectionNotification(final int notificationId, Notification notification) {
	    	final NotificationManager nc = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    	
	    	// Runs when foreground is forced or syncing is on. If a journey is logging and a
	    	// journey notification exists, foreground is dropped and the journey notification
	    	// reposted as an ordinary one under its id. Then detection takes the foreground.
	    	if(CorePreferences.isRequireForeground(this) || getSettings().isSyncing()) {
		    	if(core != null && core.getLoggingState().isLogging() && journeyNotification != null) {
		    		DiagnosticLogger.verbose("Service", "Journey in progress, transferring fgm to detection");

		    		try {
				    	stopForegroundService();
		    			nc.cancel(journeyNotificationId);
		    			nc.notify(journeyNotificationId, journeyNotification);
		    		} catch(final Exception e) {
		    			DiagnosticLogger.verbose("Service", "Exception encountered when transferring fgm to detection", e);
		    		}
		    	}

		    	startForegroundWithNotification(notificationId, notification, "detection");
	    	} else {
	    		// When neither condition holds, the detection notification is cancelled rather
	    		// than shown.
	    		DiagnosticLogger.info("Service", "Attempt to show detection notification while as/as is disabled. Cancelling and ignoring.");

	    		try {
					nc.cancel(notificationId);
				} catch (final Exception e) {
					DiagnosticLogger.verbose("Service", "Exception encountered when cancelling nonexistent detnot", e);
				}
	    	}
    }
    
    protected void startForegroundWithNotification(int notificationId, Notification notification,  String nType) {
    	
    	try {	    		
	    	DiagnosticLogger.info("Service", "Calling startForeground for " + nType);
	    	// foregroundNotification is updated only when startForeground returns normally; any
	    	// exception is logged and leaves it unchanged.
	    	startForeground(notificationId, notification);
    		
	    	foregroundNotification = notification;
		}
		catch(final Exception e) {
			DiagnosticLogger.verbose("Service", "Exception encountered when starting foreground notification for " + nType, e);
		}
    }
    
	public String resolveStringResource(final Context context, final String key) {			
		// Returns an empty string when the context or provider is null, or when the lookup throws.
		if (context != null && configProvider != null) {
			try {
				return configProvider.getStringResource(context, key);
			}
			catch(final Exception e) {
				DiagnosticLogger.warn("Service", "Could not resolve string: " + key);
			}
		}

		return "";		
	}

	public int resolveResourceId( final String pId )
	{
			return resolveResourceId(this, pId);
	}

	public int resolveResourceId( final Context context, final String pId )
	{
					// Returns 0 when the context or provider is null; exceptions from the provider
					// are not caught here.
					if ( context != null && configProvider != null )
					{
									return configProvider.getResourceId(context, pId);
					}

					return 0;
	}

    /**
     * Returns null for a null provider or an absent key, and also for a key mapped to null.
     */
    public Object getConfigValue(final ConfigKey pId) {
    	if ( configProvider != null) {
    		final Map<ConfigKey, Object> setting = configProvider.getSettings();
	    	if(setting.containsKey(pId)) {
	    		return setting.get(pId);
	    	}
    	}

    	return null;
    }

	/**
	 * Starts the pause at once; delayed is false.
	 */
	public SuppressionResult pauseFor(final long timeToPause) {
		return pauseTracking(timeToPause, false);
	}
	
	/**
	 * Persists the governor on both success and failure; a failure gives the result false with
	 * NO_MESSAGE.
	 */
	public SuppressionResult pauseTracking(final long timeToPause, boolean delayed) {
		try {
			final SuppressionResult suppressionResult = getCore().getBatteryPolicy().startPause(timeToPause, delayed);

			saveGovernor();
			return suppressionResult;
		}
		catch(final Exception e) {
			DiagnosticLogger.verbose("Service", "Error pausing", e);
		}
		
		saveGovernor();
		return new SuppressionResult(false, SuppressionStatus.NO_MESSAGE);
	}

	/**
	 * Optionally sends a logout request, then resets the core state. A second try block makes
	 * logOut run even when the first block fails. Finally it marks the state UNINITIALISED, so the
	 * next start builds a new core, and stops the service.
	 */
	public void setThreshold(final boolean includeLogout) {
		try {
			if (includeLogout) {
				final LogoutTransaction logout = new LogoutTransaction();
				ApiManager.sendRequest(logout);
			}
			getCore().resetCoreState();
		} catch (final Exception e) {
			DiagnosticLogger.info("Service", "Error resetting credentials during logout", e);
		}
		try {
			final TelematicsCore core = getCore();
			core.logOut();
			coreState.set(CoreState.UNINITIALISED);
			DiagnosticLogger.info("Service", "Core uninitialised after log out");
		} catch (final Throwable t) {
			DiagnosticLogger.info("Service", "Error wiping data", t);
		}
		this.stopSelf();
	}
	
	/**
	 * Returns true only when the policy accepted the thresholds; the governor is saved either way.
	 */
	public boolean setThresholds(final long minTime, final long maxTime) {
		try {
			final TelematicsCore core = getCore();
			
			core.getBatteryPolicy().setThresholds(minTime, maxTime);
			saveGovernor();
			return true;
		} 
		catch(Exception e) {
			DiagnosticLogger.verbose("Service", "Error setting thresholds", e);
		}
		
		saveGovernor();
		return false;
	}
	
	public boolean setThreshold(final long threshold) {
		// A single threshold is sent as the minimum, with 0 as the maximum.
		return setThresholds(threshold, 0);
	}
	
	/**
	 * Persists the core's current battery policy; any failure, including a null core, is only
	 * logged.
	 */
	private void saveGovernor() {
		try {
			BackgroundGovernor.store(this, getCore().getBatteryPolicy());
		}
		catch(Exception e) {
			DiagnosticLogger.verbose("Service", "failed to save governor");
		}
	}
	
	/**
	 * Returns false when the given core is null or its policy throws.
	 */
	public boolean isSuppressed( TelematicsCore core ) {
		try
		{
			return core.getBatteryPolicy().isSuppressed();
			
		} 
		catch(Exception e) {
			DiagnosticLogger.verbose("Service", "Error getting suppression", e);
		}
		
		return false;
	}
	
	/**
	 * May return null before initialisation or after onDestroy; the callers in this class wrap its
	 * use in try blocks.
	 */
	public TelematicsCore getCore()
	{
		return core;
	}

	public PreferenceListener getListener() {
	    return this.listener;
    }
	
	public ForegroundNotification getForegroundHelper() {
		return foregroundHelper;
	}

	/**
	 * Chooses how postNotification posts: as a plain notification, through the journey path or
	 * through the detection path.
	 */
	public enum ForegroundMode {
		NO_FOREGROUND, YES_FOREGROUND, PERMANENT_FOREGROUND
	}
}
