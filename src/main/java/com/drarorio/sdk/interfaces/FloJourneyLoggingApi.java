package com.drarorio.sdk.interfaces;

import com.galnezo.service.SdkLogger;
import com.sdk.settings.TelemetryData;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.enums.FloBatteryPauseStatus;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloLoggingState;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.exceptions.FloUnknownException;
import com.drarorio.sdk.wrappers.FloTelemetry;
import com.zenbevex.Clocks;

import java.util.Date;

/**
 * Provides control over logging and syncing (uploading) journey data collected by the sdk from the device sensors.
 */
public class FloJourneyLoggingApi {

	private static final String LOG_TAG = "FloJourneyLoggingApi";

	/**
	 * Starts the logging of journey data.
	 *
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @throws FloUnknownException      if some other reason prevents the service from starting
	 * @see #stopLogging()
	 */
	public static void startLogging() throws FloInvalidStateException, FloUnknownException {
		// Only the context is checked here, whereas the upload and count methods check the
		// service.
		FloSdkApi.internalCheckContext();
		SdkLogger.logCall("startLogging");
		FloService.getInstance().startManualLogging();
	}

	/**
	 * Stops the logging of journey data
	 *
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #startLogging()
	 */
	public static void stopLogging() throws FloInvalidStateException {
		FloSdkApi.internalCheckContext();
		SdkLogger.logCall("stopLogging");
		FloService.getInstance().stopManualLogging();
	}

	/**
	 * Triggers an upload attempt.
	 *
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @throws FloUnknownException      if some other reason prevented the upload attempt
	 */
	public static void triggerUploads() throws FloInvalidStateException, FloUnknownException {
		// This check runs outside the try, so its FloInvalidStateException propagates unwrapped.
		// Any exception from the upload call itself, including a state error, becomes a
		// FloUnknownException.
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("triggerUploads");
		try {
			FloService.getInstance().getCore().getUploadMonitor().triggerUploads(false);
		} catch (Exception e) {
			throw new FloUnknownException(e);
		}
	}

	/**
	 * Forces an upload attempt.
	 *
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @throws FloUnknownException      if some other reason prevented the upload attempt
	 */
	public static void forceUploads() throws FloInvalidStateException, FloUnknownException {
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("forceUploads");
		try {
			FloService.getInstance().getCore().getUploadMonitor().triggerUploads(true);
		} catch (Exception e) {
			throw new FloUnknownException(e);
		}
	}

	/**
	 * Returns the number of journeys which have yet to be synced.
	 *
	 * @param durationMs The period of time to check (0 or less will check all journeys)
	 * @return The quantity of journeys
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static int countUnsyncedJourneys(final long durationMs) throws FloInvalidStateException {
		// The durationMs is turned into a wall-clock cutoff, as in the deprecated variant.
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("countUnsyncedJourneys", durationMs);
		long after = 0;
		if (durationMs > 0) {
			after = Clocks.wallClockMillis() - durationMs;
		}
		return FloService.getJourneyDataManager().countUnsyncedJourneys(after);
	}

	/**
	 * Returns the number of journeys which have yet to be synced.
	 *
	 * @param durationMs The period of time to check (0 or less will check all journeys)
	 * @return The quantity of journeys
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @deprecated Please use countUnsyncedJourneys() instead
	 */
	@Deprecated
	public static int getCountUnsyncedJourneys(final long durationMs) throws FloInvalidStateException {
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("getCountUnsyncedJourneys", durationMs);
		// The cutoff stays 0 when durationMs <= 0, so all journeys are counted. For example, with
		// now at 1,000,000 and durationMs at 60,000, the cutoff is 940,000.
		long after = 0;
		if (durationMs > 0) {
			after = Clocks.wallClockMillis() - durationMs;
		}
		return FloService.getJourneyDataManager().countUnsyncedJourneys(after);
	}

	/**
	 * The date that the last journey was started.
	 *
	 * @return The date of the most recently known journey
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static Date getMostRecentJourneyStartTime() throws FloInvalidStateException {
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("getMostRecentJourneyStartTime");
		return FloService.getJourneyDataManager().getMostRecentJourneyStartTime();
	}

	/**
	 * Returns the current logging state: NONE if no user is logged in, PAUSED if telematics is paused,
	 * otherwise STARTED, STARTING or STOPPED.
	 *
	 * @return The current <code>FloLoggingState</code>
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static FloLoggingState getCurrentJourneyLoggingState() throws FloInvalidStateException {
		FloSdkApi.internalCheckContext();
		SdkLogger.logCall("getCurrentJourneyLoggingState");

		// The order matters: a logged-out user reads NONE even while paused, and a pause hides the
		// controller state.
		if (!FloUserApi.internalIsLoggedIn()) {
			return FloLoggingState.NONE;
		}

		// getBatteryPauseStatus checks the service, so this method also needs the service, not
		// just the context.
		if (FloPowerApi.getBatteryPauseStatus() != FloBatteryPauseStatus.NONE) {
			return FloLoggingState.PAUSED;
		}

		switch (FloService.getInstance().getCore().getLoggingState().getState()) {
			case LOGGING_STARTED:
				return FloLoggingState.STARTED;
			case LOGGING_STARTING:
				return FloLoggingState.STARTING;
			// Any other controller state is reported as STOPPED.
			default:
				return FloLoggingState.STOPPED;
		}
	}

	/**
	 * Returns the telemetry of the current journey.
	 * An exception is thrown if logging has not started.
	 *
	 * @return tripData Data representing the current journey's telemetry
	 */
	public static FloTelemetry getTelemetry() throws FloInvalidStateException {
		FloSdkApi.internalCheckContext();
		SdkLogger.logCall("getTelemetry");

		// Only STARTED is accepted; STARTING also throws LOGGING_NOT_STARTED.
		if (getCurrentJourneyLoggingState() != FloLoggingState.STARTED) {
			throw new FloInvalidStateException(FloErrorCode.LOGGING_NOT_STARTED);
		}
		try {
			TelemetryData telemetryData = FloService.getInstance().getCore().getLogManager().getMonitor();
			return new FloTelemetry(telemetryData, FloService.getTelematicsManager().getTelemetry());
		} catch (Exception e) {
			throw new FloInvalidStateException(FloErrorCode.LOGGING_NOT_STARTED, e.getMessage());
		}
	}

	/**
	 * Allows keeping the journey alive on a pause event.
	 *
	 * @param keepAlive tells the SDK if the journey should persist on a pause event
	 */
	public static void setJourneyKeepAlive(boolean keepAlive) throws FloInvalidStateException {
		FloSdkApi.internalCheckContext();
		SdkLogger.logCall("setJourneyKeepAlive", keepAlive);
		FloService.getInstance().getCore().getLogManager().setKeepAlive(keepAlive);
	}
}
