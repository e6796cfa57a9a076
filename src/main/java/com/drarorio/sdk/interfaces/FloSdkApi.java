package com.drarorio.sdk.interfaces;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.common.AndroidUtils;
import com.common.ZipUtils;
import com.app.errors.CheckedAppException;
import com.melvovik.listener.ThreadedResultListener;
import com.symeria.DiagnosticLogger;
import com.galnezo.service.BuildInfo;
import com.galnezo.service.SdkLogger;
import com.galnezo.service.SdkUtils;
import com.galnezo.service.FloSdkServiceImpl;
import com.sdk.settings.SdkPreferences;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.wrappers.FloTelematicsContext;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Interface for general SDK components.
 */
public class FloSdkApi {

	private static final String LOG_TAG = "FloSdkApi";

	/**
	 * The service check runs before the login check, so SERVICE_NOT_READY wins when both fail, and
	 * getInstance() is only reached once logging is active.
	 */
	static void internalCheckService (boolean checkLogin) throws FloInvalidStateException {
		if (!FloService.isLoggingActive ()) {
			throw new FloInvalidStateException (FloErrorCode.SERVICE_NOT_READY);
		} else if (checkLogin && !FloService.getInstance ().getCore ().isLoggedIn ()) {
			throw new FloInvalidStateException (FloErrorCode.NOT_LOGGED_IN);
		}
	}

	/**
	 * Check that the SDK's underlying Service is running and can support the calling of functions.
	 *
	 * @throws FloInvalidStateException the SDK Service is not currently set up in a way that allows this function to be called
	 */
	public static void checkService () throws FloInvalidStateException {
		// The public no-argument form always checks login as well.
		checkService (true);
	}
	/**
	 * Checks that the SDK Service is up and running.
	 *
	 * @param checkLogin    set to true to also check the Service's login state
	 * @throws FloInvalidStateException the SDK Service is not currently set (up or logged-in) in a way that allows this function to be called
	 */
	public static void checkService (boolean checkLogin) throws FloInvalidStateException {
		// Logs the call before checking, so a rejected call still appears in the SDK log.
		SdkLogger.logCall ("checkService", "" + checkLogin);

		internalCheckService (checkLogin);
	}

	/**
	 * Takes no state check, so it works before startup; FloTelematicsApi's doze check and
	 * isIgnoringBatteryOptimisations both use it.
	 */
	static boolean internalBatteryOptimisationsCheck (Context context) {
		// Failure to retrieve the power service is treated as true
		PowerManager powerManager = ((PowerManager) (context.getSystemService (Context.POWER_SERVICE)));

		return ((powerManager == null) ||
						powerManager.isIgnoringBatteryOptimizations (context.getApplicationContext ().getPackageName ()));
	}

	/**
	 * Most SDK-dependent entry points use this form, which needs a running service and a logged-in
	 * user.
	 */
	static void internalCheckService () throws FloInvalidStateException {
		internalCheckService (true);
	}

	/**
	 * Login is verified first, so the telematics manager is only queried on a running, logged-in
	 * service.
	 */
	static void internalCheckContext () throws FloInvalidStateException {
		internalCheckService (true);

		FloTelematicsContext context = FloService.getTelematicsManager ().getTelematicsContext ();
		if (!context.isActive ()) {
			throw new FloInvalidStateException (FloErrorCode.NO_ACTIVE_CONTEXT);
		}
	}

	/**
	 * Used by the startup wait loop: a live but unregistered service counts as ready, so startup
	 * can succeed before any login.
	 */
	private static boolean isReadyButUnregistered () {
		return FloService.isLoggingActive () && !FloService.getInstance ().getCore ().hasActivePlugins ();
	}

	/**
	 * Check that a telematics context is currently active.
	 */
	public static void checkContext () throws FloInvalidStateException {
		SdkLogger.logCall ("checkContext");

		internalCheckContext ();
	}

	/**
	 * Returns a list of permissions that the SDK {@link android.app.Service} might
	 * require and so must be checked by the containing Activity.
	 *
	 * @param includeBackground if true, the list also contains the background permissions
	 * @return list an array of String's of all the permissions
	 * @see #checkPermissions(Context, boolean)
	 */
	public static String[] getRequiredPermissions (boolean includeBackground) {
		SdkLogger.logCall ("getRequiredPermissions", includeBackground);

		String[] permissions = AndroidUtils.getPermissionNames (includeBackground);

		SdkLogger.logReturn ("getRequiredPermissions", Arrays.toString (permissions));
		return permissions;
	}
	/**
	 * Checks whether the required permissions have been granted.
	 *
	 * @param context a valid {@link Context}
	 * @param includeBackground if true, the background permissions are also checked
	 * @return true if all permissions have been granted by the user, false otherwise
	 * @see #getRequiredPermissions(boolean)
	 */
	public static boolean checkPermissions (Context context, boolean includeBackground) {
		// Passing the context here lets the call be logged without a running service. The second
		// argument is true, the same value every other hasRequiredPermissions call in these files
		// uses.
		SdkLogger.enableLogging (context, "checkPermissions", context, includeBackground);

		boolean hasPermissions = AndroidUtils.hasRequiredPermissions (context, true, includeBackground);

		SdkLogger.logReturn ("checkPermissions", hasPermissions);
		return hasPermissions;
	}
	/**
	 * Checks whether the app is exempt from battery optimisations.
	 *
	 * @param context a valid {@link Context}
	 * @return true if battery optimisations are being ignored, false otherwise
	 * @see #checkPermissions(Context, boolean)
	 */
	public static boolean isIgnoringBatteryOptimisations (Context context) {
		// Logged under the name "isExemptFromBatteryOptimisations", not the method name.
		SdkLogger.logCall ("isExemptFromBatteryOptimisations", context);

		return internalBatteryOptimisationsCheck (context);
	}
	/**
	 * Checks whether the SDK's {@link android.app.Service} has been started.
	 * <p>
	 * This is a technical "has the FloService started?" status.
	 * <p>
	 * If it returns <b>false,</b> then you must call {@link #startup} to begin the SDK.
	 *
	 * @return true if a the Service is currently running
	 * @see #startup(String, Context, FloResultListener)
	 */
	public static boolean isServiceReady () {
		SdkLogger.logCall ("isServiceReady");

		boolean serviceRunning = FloService.isLoggingActive ();

		// The SDK version is logged with every readiness check.
		SdkLogger.logReturn ("isServiceReady", serviceRunning, getVersion ());
		return serviceRunning;
	}
	/**
	 * Returns the version of the SDK.
	 *
	 * @return the SDK version
	 */
	public static String getVersion () {
		return BuildInfo.getVersion ();
	}

	/**
	 * Both arguments are validated before the logger is touched. No service check is made, so this
	 * works without startup.
	 */
	public static void writeLogZip (Context context, String zipPath) throws FloInvalidParameterException, IOException {
		if (context == null) {
			throw new FloInvalidParameterException (FloErrorCode.INVALID_PARAMETER, "A valid context must be provided");
		} else if ((zipPath == null) || zipPath.isEmpty ()) {
			throw new FloInvalidParameterException (FloErrorCode.INVALID_PARAMETER, "A valid path must be provided");
		}

		// Initialises the diagnostic logger first so that getLogsDirectory() has a directory to
		// return.
		DiagnosticLogger.initialize (context, true, false);

		File logsDirectory = new File (DiagnosticLogger.getLogsDirectory ());
		File zip = new File (zipPath);

		ZipUtils.zipDirectory (logsDirectory, zip);
	}

	/**
	 * The check comes before logCall, so calls made while the service is down or logged out are
	 * not logged.
	 */
	public static void startSharedForeground (Service parent, FloResultListener listener) throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("startSharedForeground", parent, listener);

		FloService.getInstance ().startSharedForeground (parent, listener);
	}

	public static void stopSharedForeground (Service parent) throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("stopSharedForeground", parent);

		FloService.getInstance ().stopSharedForeground (parent);
	}

	/**
	 * Returns true when the service may be started with startService, which is when the process is
	 * resumed or the device is below O. Returns false when startForegroundService is required. On
	 * O+ in the background, startup is refused unless the service is usable and both telematics
	 * and auto-detection are on.
	 */
	private static boolean getServiceStartType (Context context) throws FloInvalidStateException {
		boolean resumed = ProcessLifecycleOwner.get ().getLifecycle ().getCurrentState ().isAtLeast (Lifecycle.State.RESUMED);

		if (!resumed && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)) {
			// Ensure the app is properly set up
			final SdkPreferences preferences = new SdkPreferences (context);

			boolean usableForStartup = FloSdkServiceImpl.isServiceUsable (context) &&
															 preferences.isTelematicsEnabled () &&
															 preferences.isAutoDetectionOn ();

			if (usableForStartup) {
				SdkLogger.logInfo ("Background startup", new Object[0]);
				return false;
			} else {
				// This message re-reads the preferences and reports the permission check, not the
				// isServiceUsable result itself.
				SdkLogger.logInfo ("Background startup not allowed " +
													 (AndroidUtils.hasRequiredPermissions (context, true, true) ?
															"(permissions OK" :
															"(permissions missing") +
													 (preferences.isTelematicsEnabled () ?
															", telematics enabled" :
															", telematics disabled") +
													 (preferences.isAutoDetectionOn () ?
															", auto-start enabled)" :
															", auto-start disabled)"),
													 new Object[0]);
				throw new FloInvalidStateException (FloErrorCode.START_FOREGROUND_SERVICE_REJECTED);
			}
		} else {
			SdkLogger.logInfo ("Unconditional startup" + (resumed ? " in foreground" : ""), new Object[0]);
			return true;
		}
	}

	/**
	 * On O+ devices with a target of O+, the SDK notification channel must already exist, or
	 * startup fails. An importance below LOW is only logged and does not block startup. A null
	 * NotificationManager skips the channel check.
	 */
	private static void validateNotification (Context context) throws FloInvalidParameterException {
		// Before (and when) starting the service, ensure that any custom notification resources are valid
		FloService.validateNotificationResources (context);

		int minSdk = android.os.Build.VERSION_CODES.O;
		if ((context.getApplicationInfo ().targetSdkVersion >= minSdk) &&
			(android.os.Build.VERSION.SDK_INT >= minSdk) &&
			(android.os.Build.VERSION.SDK_INT >= minSdk)) {
			NotificationManager notificationManager = (NotificationManager) (context.getSystemService (Context.NOTIFICATION_SERVICE));

			if (notificationManager != null) {
				NotificationChannel channel = notificationManager.getNotificationChannel (FloService.getNotificationChannelId (context));
				if (channel == null) {
					throw new FloInvalidParameterException (FloErrorCode.INVALID_PARAMETER, "NotificationChannel has not been created");
				} else if (channel.getImportance () < NotificationManager.IMPORTANCE_LOW) {
					DiagnosticLogger.warn (LOG_TAG, "Startup called with invalid (if default) notification channel importance " + channel.getImportance ());
					SdkLogger.logInfo ("Default (developer-set) notification channel importance must be LOW or above", new Object[0]);
					SdkLogger.logInfo ("Startup called with notification channel importance " + channel.getImportance (), new Object[0]);
				}
			}
		}
	}

	/**
	 * Returns true only when the service is running with the same API key, so startup can succeed
	 * at once. A running service with a different key is logged out, and startup then continues.
	 * If the stored key cannot be read, it stays null and is treated as a different key.
	 */
	private static boolean serviceAlreadyRunning (Context context, String API_KEY) {
		if (FloService.isLoggingActive ()) {
			String previousAPIKey = null;
			try {
				previousAPIKey = new SdkPreferences (context).getApiKey ();
			} catch (CheckedAppException e) {
				// Fall through
			}

			if (API_KEY.equals (previousAPIKey)) {
				return true;
			} else {
				FloService.getInstance ().logout (false);
			}
		}

		return false;
	}

	/**
	 * Starts up all the SDK components, using the developer's API Key for authentication
	 * and connection of the SDK-specific {@link android.app.Service}.
	 * <p>
	 * On completion of the request, the FloResultListener will be called.
	 *
	 * @param API_KEY  The SDK API key
	 * @param context  A valid context
	 * @param listener Will be called when the issued command has been executed on the service
	 * @throws FloInvalidParameterException The SDK KEY provided was null or invalid
	 * @throws FloInvalidStateException The service may not be started from the background
	 */
	public static void startup (final String API_KEY, final Context context, final FloResultListener listener)
			throws FloInvalidParameterException, FloInvalidStateException {
		// Logging is initialised before enableLogging, which needs it.
		SdkLogger.initLogging (context);

		// Only the length of the API key is logged
		SdkLogger.enableLogging (context, "startup", (API_KEY == null) ? null : "len:" + API_KEY.length (), context, listener);

		// Only a null or empty key is rejected here; any other length passes.
		if (TextUtils.isEmpty (API_KEY)) {
			throw new FloInvalidParameterException (FloErrorCode.INVALID_PARAMETER, "apiKey is too short or null");
		}

		// The caller's listener is invoked directly on the calling thread here, unlike the
		// asynchronous paths below, which go through ThreadedResultListener.
		if (serviceAlreadyRunning (context, API_KEY)) {
			listener.onSuccess ();
			return;
		}

		// Runs before the start-type decision, so a missing channel is reported even for a
		// foreground start.
		validateNotification (context);

		// Can throw START_FOREGROUND_SERVICE_REJECTED before any asynchronous work begins.
		final boolean unconditionalStart = getServiceStartType (context);
		final ThreadedResultListener resultListener = new ThreadedResultListener (listener);
		// The API URL is resolved first. On success the service is started and polled; on failure
		// the listener gets API_KEY_RESOLUTION_FAILURE.
		SdkUtils.fetchApiUrlAsync (context, API_KEY, new RunOnSuccess (context, resultListener, unconditionalStart), new Runnable () {
			@Override
			public void run () {
				resultListener.onFailure (new FloInvalidStateException (FloErrorCode.API_KEY_RESOLUTION_FAILURE, "generic"));
			}
		});
	}

	/**
	 * Starts FloService with the method chosen by getServiceStartType, then waits for it to become
	 * ready. It blocks whichever thread runs it for up to 60 s.
	 */
	private static class RunOnSuccess implements Runnable {

		private final Context context;
		private final ThreadedResultListener listener;
		private final boolean unconditionalStart;

		RunOnSuccess (Context context, ThreadedResultListener listener, boolean unconditionalStart) {
			this.context = context;
			this.listener = listener;
			this.unconditionalStart = unconditionalStart;
		}

		@Override
		public void run () {
			// A background start must use startForegroundService
			ComponentName name = null;
			try {
				SdkLogger.logInfo ("Starting service from .startup", new Object[0]);

				final Intent intent = new Intent (context, FloService.class);

				// getServiceStartType returns false only on O+, so the pre-O case with a false
				// flag leaves name null.
				if (unconditionalStart) {
					name = context.startService (intent);
				} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					name = context.startForegroundService (intent);
				}
			} catch (Exception e) {
				DiagnosticLogger.error (LOG_TAG, "Failed to start service" + (unconditionalStart ? " unconditionally" : ""), e);
			}
			if (name == null) {
				listener.onFailure (new FloInvalidStateException (FloErrorCode.SERVICE_NONEXISTENT));
				return;
			}

			DiagnosticLogger.verbose (LOG_TAG, "FloService start requested - v" + getVersion ());

			// If the Service started successfully, wait up to a minute until fully finished starting before calling onSuccess.
			final long timeoutMS = System.currentTimeMillis () + 60000L;
			while (timeoutMS > System.currentTimeMillis ()) {
				// Stop waiting if the SDK has logged in, or the Service is live but unregistered (which is
				// logically "ready")
				if (FloUserApi.internalIsLoggedIn () ||
						FloSdkApi.isReadyButUnregistered ()) {
					listener.onSuccess ();
					return;
				}

				try {
					// An interrupt does not end the wait; polling continues until the deadline.
					Thread.sleep (100);
				} catch (Exception e) {
					// keep waiting
				}
			}

			// A timeout reports failure, but the start request has already been issued, so the
			// service may still finish starting afterwards.
			listener.onFailure (new FloInvalidStateException (FloErrorCode.SERVICE_START_FAILED));
		}
	}
}
