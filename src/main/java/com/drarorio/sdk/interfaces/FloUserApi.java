package com.drarorio.sdk.interfaces;

import android.text.TextUtils;

import com.app.errors.CheckedAppException;
import com.melvovik.listener.ThreadedResultListener;
import com.symeria.DiagnosticLogger;
import com.galnezo.service.SdkLogger;
import com.galnezo.service.SdkUtils;
import com.sdk.settings.SdkPreferences;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.callbacks.FloStatusListener;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloPreferenceKey;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;

import java.util.List;

/**
 * Interface for User functionality.
 */
public class FloUserApi {

	private static final String LOG_TAG = "FloUserApi";

	/**
	 * Requires a running service, a logged-in state and a registered state together. The startup
	 * wait loop succeeds on this or on isReadyButUnregistered.
	 */
	static boolean internalIsLoggedIn () {
		return FloService.isLoggingActive () && FloService.getInstance ().getCore ().isLoggedIn () && FloService.getInstance ().getCore ().hasActivePlugins ();
	}

	/**
	 * Request the current SDK-generated session ID.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @return The current session ID
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static String getCurrentUser () throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("getCurrentUser");

		// The returned value is the session ID from FloService, not a user name.
		String sessionId = FloService.getInstance ().getSessionId ();

		// Only the length is logged, so the session ID itself never reaches the SDK log.
		SdkLogger.logReturn ("getCurrentUser", "len:" + sessionId.length ());
		return sessionId;
	}

	/**
	 * Log in as the supplied user, using the API Key originally supplied to {@link FloSdkApi#startup}.
	 * <p>
	 * On completion of the request, the FloResultListener will be called.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param username      The username for the user account
	 * @param password      The password for the user account
	 * @param listener      This listener will be called when the service login command has been executed
	 *                      on the service
	 * @throws FloInvalidParameterException The supplied username or password is empty.
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function. A user session is already in place
	 * @see #isLoggedIn
	 */
	public static void login (final String username, final String password, FloResultListener listener) throws FloInvalidStateException, FloInvalidParameterException {
		// Only the method name is logged; neither username nor password is passed to the logger.
		SdkLogger.logCall ("login");

		// Checks are done inline because internalCheckService(true) would reject the not-logged-in
		// state, which is the only state login accepts.
		if (!FloService.isLoggingActive ()) {
			throw new FloInvalidStateException (FloErrorCode.SERVICE_NOT_READY);
		} else if (internalIsLoggedIn ()) {
			throw new FloInvalidStateException (FloErrorCode.LOGIN_ALREADY_LOGGED_IN);
		} else if (TextUtils.isEmpty (username) || TextUtils.isEmpty (password)) {
			throw new FloInvalidParameterException (FloErrorCode.INVALID_PARAMETER, "Username or password empty");
		}

		SdkPreferences preferences;

		try {
			preferences = new SdkPreferences (FloService.getInstance ());

			// Uses the API key stored by startup; login has no key parameter.
			final String apiKey = preferences.getApiKey ();
			final ThreadedResultListener resultListener = new ThreadedResultListener (listener);
			SdkUtils.fetchApiUrlAsync (FloService.getInstance (), apiKey, new Runnable () {
				@Override
				public void run () {
					// Runs only after the API URL has been resolved; the result reaches the caller
					// through the wrapped listener.
					FloService.getInstance ().login (apiKey, username, password, resultListener);
				}
			}, new Runnable () {
				@Override
				public void run () {
					resultListener.onFailure (new FloInvalidStateException (FloErrorCode.API_KEY_RESOLUTION_FAILURE));
				}
			});


		} catch (CheckedAppException e) {
			DiagnosticLogger.info (LOG_TAG, "Failed to retrieve API key");
			throw new FloInvalidStateException (FloErrorCode.API_KEY_RESOLUTION_FAILURE);
		}
	}

	/**
	 * Check whether the user is fully authenticated.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @return true if the user is logged in, false otherwise
	 */
	public static boolean isLoggedIn () {
		SdkLogger.logCall ("isLoggedIn");

		boolean loggedIn = internalIsLoggedIn ();

		SdkLogger.logReturn ("isLoggedIn", loggedIn);
		return loggedIn;
	}

	/**
	 * Logout the current user.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @throws FloInvalidStateException the SDK wasn't initialised
	 */
	public static void logout () throws FloInvalidStateException {
		// This function uses a non-standard call, as the user login status must not be verified
		// before the call to logout is made.
		FloSdkApi.internalCheckService (false);

		SdkLogger.logCall ("logout");

		// Uses the same logout(false) call that startup makes when the API key changes.
		FloService.getInstance ().logout (false);
	}

	/**
	 * Get the current Driver used for latest Trip.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @return The DriverID of the Driver currently assigned
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 * @see #listAllDrivers()
	 */
	public static String getCurrentDriverId () throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("getCurrentDriverId");

		return FloService.getPolicyTargetTracker ().getDriverId ();
	}

	/**
	 * Get the current Policy used for the latest Trip.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @return The PolicyID of the Policy currently assigned
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 * @see #listAllVehicles()
	 */
	public static String getCurrentPolicyId () throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("getCurrentPolicyId");

		return FloService.getPolicyTargetTracker ().getPolicyId ();
	}

	/**
	 * Get a list of the available drivers/dependents of the user.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @return A list of driverIDs as Strings
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 * @see #getCurrentDriverId()
	 */
	public static List<String> listAllDrivers () throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("listAllDrivers");

		return FloService.getPolicyTargetTracker ().getDriverIds ();
	}
	/**
	 * Get a list of the available vehicles of the user.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @return A list of vehicle IDs as Strings
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 * @see #getCurrentDriverId()
	 */
	public static List<String> listAllVehicles () throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("listAllVehicles");

		return FloService.getPolicyTargetTracker ().getVehicleIds ();
	}

	/**
	 * Request a refresh of the drivers and vehicles available to this user.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void refreshDriversAndVehicles () throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("refreshDriversAndVehicles");

		// The true argument is passed on every refresh requested through this API.
		FloService.getPolicyTargetTracker ().refreshTargets (true);
	}

	/**
	 * Remove a listener for SDK status events that was previously registered with {@link #addStatusListener(FloStatusListener)}.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param listener A valid FloStatusListener
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void removeStatusListener (FloStatusListener listener) throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("removeStatusListener", listener);

		FloService.getInstance ().removeStatusListener (listener);
	}

	/**
	 * Remove all currently registered SDK status listeners.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void clearStatusListeners () throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("clearStatusListeners");

		FloService.getInstance ().notifyStatusListeners ();
	}

	/**
	 * Add a listener for SDK status events as defined by the {@link FloStatusListener} interface.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param listener A valid FloStatusListener
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void addStatusListener (FloStatusListener listener) throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("addStatusListener", listener);

		FloService.getInstance ().addStatusListener (listener);
	}

	/**
	 * Retrieve a value from the SDK Service's persistent Preferences.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param key the valid {@link FloPreferenceKey} to retrieve
	 * @return a value matching the type of the {@link FloPreferenceKey}
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static Object getPreference (FloPreferenceKey key) throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("getPreference", key);

		return FloService.getInstance ().createPreferenceAccessor ().getPreference (key);
	}

	/**
	 * Update the SDK Service's persistent Preferences.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param key   the valid {@link FloPreferenceKey} to set
	 * @param value the new value to set
	 * @throws FloInvalidParameterException the supplied value is not supported for this call
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void setPreference (FloPreferenceKey key, Object value) throws FloInvalidStateException, FloInvalidParameterException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("setPreference", key, value);

		FloService.getInstance ().createPreferenceAccessor ().setPreference (key, value);
	}

	/**
	 * Send a heart beat ping to the SDK Service for handling.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param heartBearId   an arbitrary heart beat ID
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void registerForHeartBeat (String heartBearId) throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("registerForHeartBeat", heartBearId);

		FloService.getInstance ().sendHeartbeat (heartBearId);
	}
}
