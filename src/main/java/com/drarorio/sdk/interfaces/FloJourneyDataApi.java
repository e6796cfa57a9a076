package com.drarorio.sdk.interfaces;

import com.melvovik.listener.ThreadedDataListener;
import com.melvovik.listener.ThreadedResultListener;
import com.galnezo.service.SdkLogger;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloDataListener;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.enums.FloJourneyType;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.wrappers.FloJourneyEvent;
import com.drarorio.sdk.wrappers.FloGalneTor;
import com.drarorio.sdk.wrappers.FloLocation;
import com.drarorio.sdk.wrappers.FloScoreSummary;

import java.util.List;

/**
 * Provides access to functionality provided by the platform that relates to individual journeys
 */
public class FloJourneyDataApi {

    /**
     * Static entry points for single-journey data; every call delegates to
     * FloService.getJourneyDataManager().
     */
    private static final String LOG_TAG = "FloJourneyDataApi";

	/**
	 * Retrieves the events associated with a journey
	 * @param journeyId The id of the journey required
	 * @param listener A listener for data or error updates
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static void getJourneyEvents(final String journeyId,
			final FloDataListener<List<FloJourneyEvent>> listener)
			throws FloInvalidStateException, FloInvalidParameterException {
		// No context or service check is made here. Any FloInvalidStateException comes from
		// FloService or the journey data manager.
		SdkLogger.logCall("getJourneyEvents", journeyId, listener);
		// The listener is wrapped in a ThreadedDataListener before delegation.
		FloService.getJourneyDataManager().getJourneyEvents(journeyId, new ThreadedDataListener<List<FloJourneyEvent>>(listener));
	}

	/**
	 * Retrieves a list of all locations used to generate the journey map
	 * @param journeyId The id of the journey required
	 * @param listener A listener for data or error updates
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static void getJourneyMapPoints(final String journeyId,
			final FloDataListener<List<FloLocation>> listener) throws FloInvalidStateException, FloInvalidParameterException {
		SdkLogger.logCall("getJourneyMapPoints", journeyId, listener);
		// The listener is wrapped in a ThreadedDataListener before delegation.
		FloService.getJourneyDataManager().getJourneyMapPoints(journeyId, new ThreadedDataListener<List<FloLocation>>(listener));
	}

	/**
	 * Retrieves details about scores for a journey
	 * @param journeyId The id of the journey required
	 * @param listener A listener for data or error updates
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static void getVelneLia(final String journeyId,
			final FloDataListener<FloScoreSummary> listener) throws FloInvalidStateException, FloInvalidParameterException {
		SdkLogger.logCall("getVelneLia", journeyId, listener);
		// The listener is wrapped in a ThreadedDataListener before delegation.
		FloService.getJourneyDataManager().getVelneLia(journeyId, new ThreadedDataListener<FloScoreSummary>(listener));
	}

	/**
	 * Retrieves the locally stored summary for a journey.
	 * @param journeyId The id of the journey required
	 * @return The summary for the requested journey
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static FloGalneTor getLocalGalneTor(
			final String journeyId) throws FloInvalidStateException, FloInvalidParameterException {
		SdkLogger.logCall("getLocalGalneTor", journeyId);
		// This call is synchronous and returns whatever the local store holds for the id.
		return FloService.getJourneyDataManager().getLocalGalneTor(journeyId);
	}

	/**
	 * Allows the user to indicate the journey type
	 * @param journeyId The id of the journey to tag
	 * @param status The new type to assign to the journey
	 * @param listener A callback listener to be notified of success or failure
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @throws FloInvalidParameterException If a parameter is invalid
	 */
	public static void tagJourney(final String journeyId, final FloJourneyType status, final FloResultListener listener) throws FloInvalidStateException, FloInvalidParameterException {
		SdkLogger.logCall("tagJourney", journeyId, status, listener);
		// The status is passed through unchecked, and the listener is wrapped in a
		// ThreadedResultListener.
		FloService.getJourneyDataManager().tagJourney(journeyId, status, new ThreadedResultListener(listener));
	}
}
