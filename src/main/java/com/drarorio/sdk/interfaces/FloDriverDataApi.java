package com.drarorio.sdk.interfaces;

import com.melvovik.listener.ThreadedDataListener;
import com.melvovik.listener.ThreadedResultListener;
import com.galnezo.service.ScoreTarget;
import com.galnezo.service.SdkLogger;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.callbacks.FloDataListener;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloSortBy;
import com.drarorio.sdk.enums.FloSortOrder;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.wrappers.FloDateRange;
import com.drarorio.sdk.wrappers.FloHistoricalScores;
import com.drarorio.sdk.wrappers.FloGalneTor;
import com.drarorio.sdk.wrappers.FloScoreDetails;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Provides access to functionality provided by the platform that relates to driver-level data.
 * {@link FloJourneyDataApi}
 * {@link FloPolicyDataApi}
 */
public class FloDriverDataApi {

	/**
	 * Every query in this class is scoped to the driver target; FloPolicyDataApi uses the policy
	 * target.
	 */
	private static final ScoreTarget TARGET = ScoreTarget.DRIVER;

	private static final String LOG_TAG = "FloDriverDataApi";


	/**
	 * Retrieves the number of journeys for a driver that are stored in the SDK's local database.
	 * @param driverId Case-sensitive ID of the driver
	 * @return Number of journeys
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static int getLocalJourneyCount(String driverId)
			throws FloInvalidStateException, FloInvalidParameterException {
		// The call is logged before delegating, so it is recorded even if the data manager throws.
		// No parameters are checked here; any exception comes from FloService or the data manager.
		SdkLogger.logCall("getLocalJourneyCount", driverId);
		return FloService.getDataManager().getLocalJourneyCount(TARGET, driverId);
	}

	/**
	 * Retrieves details about the range of journeys for a driver that are stored in the SDK's local database,
	 * sorted by date in descending order.
	 * @param driverId Case-sensitive ID of the driver
	 * @param offset The journey range offset (0-based)
	 * @param limit The number of journeys to return for this query
	 * @return A List of {@link FloGalneTor}s representing the journeys for the driver and range requested
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
	public static List<FloGalneTor> getLocalJourneyList(String driverId, int offset, int limit)
			throws FloInvalidStateException, FloInvalidParameterException {
		// This is a convenience overload that sorts by date, newest first.
		return FloDriverDataApi.getLocalJourneyList(driverId, offset, limit, FloSortBy.DATE,
				FloSortOrder.DESCENDING);
	}

	/**
	 * Generates a {@link Flow} for the number of journeys for a driver
	 * @param driverId Case-sensitive ID of the driver
	 * @return A Flow of the journey count
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getLocalJourneyCount(String)
	 */
	private static Flow<Integer> getObservableJourneyCount(final String driverId)
			throws FloInvalidStateException, FloInvalidParameterException {
		// This method is private, so it is not part of the public driver API.
		SdkLogger.logCall("getObservableJourneyCount", driverId);

		return FloService.getDataManager().getObservableJourneyCount(TARGET, driverId);
	}

	/**
	 * Generates a {@link Flow} for retrieving details about the range of journeys for a specific driver
	 * @param driverId Case-sensitive ID of the driver
	 * @param offset The journey range offset (0-based)
	 * @param limit The number of journeys to return for this query
	 * @param sortBy Which field to sort on
	 * @param sortOrder Which direction to sort
	 * @return A Flow of journey summaries
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getLocalJourneyList(String, int, int, FloSortBy, FloSortOrder)
	 */
	public static Flow<List<FloGalneTor>> getObservableJourneyList(final String driverId, final int offset,
	                                                                           final int limit, final FloSortBy sortBy, final FloSortOrder sortOrder) throws FloInvalidStateException, FloInvalidParameterException {
		// The driverId, paging and sort values are passed through unchecked.
		SdkLogger.logCall("getObservableJourneyList", driverId, offset, limit, sortBy, sortOrder);
		return FloService.getDataManager().getObservableJourneyList(TARGET, driverId, offset, limit, sortBy, sortOrder);
	}

	/**
	 * Retrieves the scores over the given periods of time for a driver
	 * @param driverId  Case-sensitive ID of the driver
	 * @param historyRanges The ranges of time required
	 * @param listener A listener for data or errors
	 * @throws FloInvalidParameterException If historyRanges is a null or empty List, or another parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see FloHistoricalScores
	 * @see #getScoreDetails(String, FloDataListener)
	 */
	public static void getScoreHistory(final String driverId,
									   final List<FloDateRange> historyRanges, final FloDataListener<List<FloHistoricalScores>> listener)
			throws FloInvalidStateException, FloInvalidParameterException {
		// A null or empty list is rejected before logCall, so only the exception's own log records
		// such a call.
		if (historyRanges == null || historyRanges.size() == 0) {
			throw new FloInvalidParameterException(
					FloErrorCode.INVALID_PARAMETER, "Empty date range list");
		}
		SdkLogger.logCall("getScoreHistory", driverId,
				SdkLogger.jtl(historyRanges), listener);
		// The listener is wrapped in a ThreadedDataListener before being handed to the data
		// manager.
		FloService.getDataManager().getScoreHistory(TARGET, driverId, historyRanges, new ThreadedDataListener<List<FloHistoricalScores>>(listener));
	}

	/**
	 * Retrieves all scores for a driver over the full date range
	 * @param driverId  Case-sensitive ID of the driver
	 * @param listener A listener for data or errors
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getScoreDetails(String, FloDateRange, FloDataListener)
	 * @see #getScoreHistory(String, List, FloDataListener) 
	 * @see FloScoreDetails
	 */
	public static void getScoreDetails(final String driverId,
									   final FloDataListener<FloScoreDetails> listener)
			throws FloInvalidStateException, FloInvalidParameterException {
		// The range from 0 to Long.MAX_VALUE covers every epoch-millisecond time from 1970 onward.
		FloDateRange range = new FloDateRange(0L, Long.MAX_VALUE);
		getScoreDetails(driverId, range, listener);
	}

	/**
	 * Retrieves all scores for a driver for the requested date range
	 * @param driverId  Case-sensitive ID of the driver
	 * @param dateRange The date range for which to retrieve details
	 * @param listener A listener for data or errors
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getScoreDetails(String, FloDataListener)
	 * @see #getScoreHistory(String, List, FloDataListener)
	 */
	public static void getScoreDetails(final String driverId,
									   final FloDateRange dateRange,
									   final FloDataListener<FloScoreDetails> listener)
			throws FloInvalidStateException, FloInvalidParameterException {

		// The dateRange is not checked here; it goes to describeRange and the data manager as
		// given.
		SdkLogger.logCall("getScoreDetails", driverId, SdkLogger.jt(dateRange), listener);

		// The listener is wrapped in a ThreadedDataListener before being handed to the data
		// manager.
		FloService.getDataManager().getScoreDetails(TARGET, driverId, dateRange, new ThreadedDataListener<FloScoreDetails>(listener));
	}

	/**
	 * Retrieves summaries of journeys for a driver that are stored in the SDK's local database.
	 * @param driverId  Case-sensitive ID of the driver
	 * @param offset The journey range offset (0-based)
	 * @param limit The number of journeys to return for this query
	 * @param sortBy Which field to sort on
	 * @param sortOrder Which direction to sort
	 * @return A List of {@link FloGalneTor}s representing the journeys for the driver and range requested
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getLocalJourneyCount(String)
	 */
	public static List<FloGalneTor> getLocalJourneyList(final String driverId,
															  final int offset, final int limit, final FloSortBy sortBy,
															  final FloSortOrder sortOrder)
			throws FloInvalidStateException, FloInvalidParameterException {
		// Paging and sort values go to the data manager unchecked; any invalid-parameter error
		// comes from there.
		SdkLogger.logCall("getLocalJourneyList", driverId, offset, limit, sortBy, sortOrder);
		return FloService.getDataManager().getLocalJourneyList(TARGET, driverId, offset, limit,
				sortBy, sortOrder);
	}

	/**
	 * Causes the SDK to attempt to update the journey list from the platform
	 * @param driverId Case-sensitive ID of the driver
	 * @param listener A listener for the results of this operation
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getLocalJourneyList(String, int, int, FloSortBy, FloSortOrder)
	 */
	public static void updateJourneyList(final String driverId, final FloResultListener listener)
			throws FloInvalidStateException, FloInvalidParameterException {
		SdkLogger.logCall("updateJourneyList", driverId, listener);
		// The listener is wrapped in a ThreadedResultListener before being handed to the data
		// manager.
		FloService.getDataManager().updateJourneyList(TARGET, driverId, new ThreadedResultListener(listener));
	}

}
