package com.drarorio.sdk.interfaces;

import com.melvovik.listener.JourneyMapper;
import com.galnezo.service.SdkLogger;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.enums.FloBatteryPauseStatus;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloLoggingState;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.exceptions.FloUnknownException;

/**
 * This class provides access to most functionality related to telematics and logging pauses
 */
public class FloPowerApi {
	/**
	 * Static controls for battery-based and user-requested telematics pauses.
	 */
	private static final String LOG_TAG = "FloPowerApi";

	/**
	 * Checks if telematics has been paused and returns the reason for the pause
	 *
	 * @return Returns the reason the service has been paused
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static FloBatteryPauseStatus getBatteryPauseStatus() throws FloInvalidStateException {
		// Three service flags are combined into one status by JourneyMapper.toBatteryPauseStatus,
		// in the order battery-paused, battery-low, paused.
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("getBatteryPauseStatus");
		return JourneyMapper.toBatteryPauseStatus(
				FloService.getInstance().isSuppressed(),
				FloService.getInstance().isJourneySuppressed(),
				FloService.getInstance().isPaused());
	}

	/**
	 * Sets the battery levels at which telematics will automatically pause and resume.
	 *
	 * @param pauseThreshold refers to the battery level at which logging should pause
	 * @param resumeThreshold refers to the battery level at which logging should resume
	 * @throws FloUnknownException      if a separate error occurred during the process.
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static void setBatteryThresholds(long pauseThreshold, long resumeThreshold)
			throws FloUnknownException, FloInvalidParameterException, FloInvalidStateException {
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("setBatteryThresholds", pauseThreshold, resumeThreshold);
		// Both thresholds are passed to the service unchecked here; any invalid-parameter error
		// comes from FloService.
		FloService.getInstance().setPauseThresholds(pauseThreshold, resumeThreshold);
	}

	/**
	 * Returns the battery pause threshold level.
	 *
	 * @return returns the set pause threshold level
	 * @throws FloUnknownException      if a separate error occurred during the process.
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static long getBatteryPauseThreshold() throws FloInvalidStateException, FloUnknownException {
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("getBatteryPauseThreshold");
		return FloService.getInstance().getPauseThreshold();
	}

	/**
	 * Returns the battery resume threshold level.
	 *
	 * @return returns the set resume threshold level
	 * @throws FloUnknownException      if a separate error occurred during the process.
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static long getBatteryResumeThreshold() throws FloInvalidStateException, FloUnknownException {
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("getBatteryResumeThreshold");
		return FloService.getInstance().getResumeThreshold();
	}

	/**
	 * Pauses the telematics service for the provided duration and stops any running or starting journey logging.
	 *
	 * @param durationMs The time, in milliseconds, that telematics should be paused
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #resumeTelematics()
	 */
	public static void pauseTelematics(long durationMs) throws FloInvalidStateException {
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("pauseTelematics", durationMs);
		// A paused or logged-out state reads PAUSED or NONE here, so logging is stopped only when
		// STARTED or STARTING.
		FloLoggingState state = FloJourneyLoggingApi.getCurrentJourneyLoggingState();

		if (state == FloLoggingState.STARTED || state == FloLoggingState.STARTING) {
			FloJourneyLoggingApi.stopLogging();
		}
		// The pause is requested even when logging was not running.
		FloService.getInstance().pauseFor(durationMs);
	}

	/**
	 * Returns the time at which the current telematics pause began.
	 *
	 * @return The time, in milliseconds, at which the service was paused.
	 * @throws FloInvalidStateException If the SDK has not been properly configured or is not paused
	 * @see #getBatteryPauseStatus()
	 * @see #getPauseDuration()
	 */
	public static long getPausedAt() throws FloInvalidStateException {
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("getPausedAt");
		// The service must be paused before its pause start is read; otherwise NOT_PAUSED is
		// thrown.
		if (!FloService.getInstance().isPaused()) {
			throw new FloInvalidStateException(FloErrorCode.NOT_PAUSED);
		}
		return FloService.getInstance().getPauseStartTime();
	}

	/**
	 * Returns the requested pause duration of the current telematics pause.
	 *
	 * @return The duration, in milliseconds, for which the service was paused
	 * @throws FloInvalidStateException If the SDK has not been properly configured or is not paused
	 * @see #getBatteryPauseStatus()
	 * @see #getPausedAt()
	 */
	public static long getPauseDuration() throws FloInvalidStateException {
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("getPauseDuration");
		// The service must be paused before the duration is read; otherwise NOT_PAUSED is thrown.
		if (!FloService.getInstance().isPaused()) {
			throw new FloInvalidStateException(FloErrorCode.NOT_PAUSED);
		}
		return FloService.getInstance().getPauseDuration();
	}

	/**
	 * Returns the remaining time until the current pause is scheduled to expire
	 *
	 * @return The number of milliseconds that remain until the pause expires, never negative
	 * @throws FloInvalidStateException If the SDK has not been properly configured or is not paused
	 */
	public static long getPauseTimeRemaining() throws FloInvalidStateException {
		// There is no direct service check here; the two getters below each check the service and
		// throw NOT_PAUSED when not paused.
		long now = System.currentTimeMillis();
		SdkLogger.logCall("getPauseTimeRemaining");
		// For example, a duration of 600,000, a pause start of 1,000,000 and now at 1,250,000
		// leave 350,000 ms. Once the pause has passed its expiry, the result is clamped to 0.
		return Math.max(getPauseDuration() - (now - getPausedAt()), 0L);
	}

	/**
	 * Attempts to resume telematics if the service is paused due to user action
	 * @throws FloInvalidStateException If the SDK has not been properly configured, is paused due to battery, or is not paused
	 */
	public static void resumeTelematics() throws FloInvalidStateException{
		FloSdkApi.internalCheckService();
		SdkLogger.logCall("resumeTelematics");
		// This repeats the service check and reads the combined pause status.
		FloBatteryPauseStatus status = getBatteryPauseStatus();
		switch (status) {
			case USER:
				FloService.getInstance().removePause();
				break;
			case BATTERY:
				throw new FloInvalidStateException(FloErrorCode.BATTERY_PAUSED);
			case NONE:
				throw new FloInvalidStateException(FloErrorCode.NOT_PAUSED);
			// Any other status returns without resuming or throwing.
			default:
				break;
		}
	}
}
