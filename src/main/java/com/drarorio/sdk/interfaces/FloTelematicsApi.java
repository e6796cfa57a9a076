package com.drarorio.sdk.interfaces;

import android.content.Context;

import com.common.AndroidUtils;
import com.symeria.DiagnosticLogger;
import com.galnezo.service.SdkLogger;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloTelematicsListener;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.wrappers.FloTelematicsContext;

/**
 * Interface for Telematics components.
 */
public class FloTelematicsApi {

	private static final String LOG_TAG = "FloTelematicsApi";

	/**
	 * Add a listener for new telematics events as defined by the FloTelematicsListener interface.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param listener      A valid FloTelematicsListener to receive the imminent events
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void addTelematicsListener (FloTelematicsListener listener) throws FloInvalidStateException {
		// The state check comes before logCall, so rejected calls are not logged. The other
		// SDK-dependent methods here follow the same order.
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("addTelematicsListener", listener);

		FloService.getInstance ().registerTelematicsListener (listener);
	}

	/**
	 * Only logs and never throws. It checks without background permissions (third argument false),
	 * unlike the hard gate in startTelematics.
	 */
	private static void permissionsCheck (Context context) {
		if (AndroidUtils.hasRequiredPermissions (context, true, false)) {
			DiagnosticLogger.info (LOG_TAG, "Full permissions granted");
		} else {
			DiagnosticLogger.error (LOG_TAG, "Only partial permissions granted - journey capture *WILL* be compromised");
			SdkLogger.logWarn ("Only partial permissions granted - journey capture *WILL* be compromised");
		}
	}

	/**
	 * Only logs; a missing battery-optimisation exemption never stops telematics from starting.
	 */
	private static void dozeCheck (Context context) {
		if (FloSdkApi.internalBatteryOptimisationsCheck (context)) {
			DiagnosticLogger.info (LOG_TAG, "Ignoring battery optimisations");
		} else {
			DiagnosticLogger.error (LOG_TAG, "Not ignoring battery optimisations - journey capture *WILL* be compromised");
			SdkLogger.logWarn ("Not ignoring battery optimisations - journey capture *WILL* be compromised");
		}
	}

	/**
	 * Remove a listener for new telematics events that was registered with {@link #addTelematicsListener(FloTelematicsListener)}.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param listener A listener previously passed to addListener
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 * @see #addTelematicsListener(FloTelematicsListener)
	 */
	public static void removeTelematicsListener (FloTelematicsListener listener) throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("removeTelematicsListener", listener);

		FloService.getInstance ().unregisterTelematicsListener (listener);
	}

	/**
	 * Remove all currently registered telematics listeners.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void clearTelematicsListeners () throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("clearTelematicsListeners");

		FloService.getInstance ().notifyTelematicsListeners ();
	}

	/**
	 * Get the current FloTelematicsContext.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @return a valid FloTelematicsContext object
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static FloTelematicsContext getTelematicsContext () throws FloInvalidStateException {
		// Returns the context whether or not it is active; FloSdkApi.checkContext rejects an
		// inactive one.
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("getTelematicsContext");

		return FloService.getTelematicsManager ().getTelematicsContext ();
	}

	/**
	 * Start Journey filtering, caching and upload for the current driver and the supplied vehicle.
	 * <p>
	 * Journey capture can be ended with {@link #stopTelematics()}.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param vehicleId     The vehicleId for this journeys
	 * @throws FloInvalidParameterException the supplied DriverID or VehicleID are invalid, see message for details
	 * @throws FloInvalidStateException the required permissions are not granted, or the SDK has not been setup yet. The latter case requires a call to {@link FloSdkApi#startup}
	 */
	public static void startTelematics (String vehicleId) throws FloInvalidStateException, FloInvalidParameterException {
		FloSdkApi.internalCheckService ();

		// A hard gate that includes background permissions. Without them, telematics is refused
		// with SERVICE_PERMISSIONS_NOT_GRANTED.
		if (!AndroidUtils.hasRequiredPermissions (FloService.getInstance (), true, true)) {
			throw new FloInvalidStateException (FloErrorCode.SERVICE_PERMISSIONS_NOT_GRANTED);
		}

		// The driver comes from the trip recorder; callers cannot supply it.
		final String driverId = FloService.getPolicyTargetTracker ().getDriverId ();
		SdkLogger.logCall ("startTelematics", driverId, vehicleId);

		// These run after the gate and only write warnings to the logs.
		permissionsCheck (FloService.getInstance ());
		dozeCheck (FloService.getInstance ());

		FloService.getTelematicsManager ().startTelematics (driverId, vehicleId);
	}

	/**
	 * Stop Journey filtering, caching and upload.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @throws FloInvalidStateException no telematics context was active, or the SDK has not been setup yet. The latter case requires a call to {@link FloSdkApi#startup}
	 */
	public static void stopTelematics() throws FloInvalidStateException {
		FloSdkApi.internalCheckService ();

		SdkLogger.logCall ("stopTelematics");

		// isActive is read before stopping, because stopTelematics may change it. Stop is still
		// issued when nothing was active, and only then is NO_ACTIVE_CONTEXT thrown.
		boolean wasActive = FloService.getTelematicsManager ().getTelematicsContext ().isActive ();
		FloService.getTelematicsManager ().stopTelematics ();
		if (!wasActive) {
			throw new FloInvalidStateException (FloErrorCode.NO_ACTIVE_CONTEXT);
		}
	}
}
