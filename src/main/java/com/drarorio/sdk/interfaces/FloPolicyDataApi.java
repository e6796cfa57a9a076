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
 * Provides access to data aggregated from a driver's journeys based on the current policy.
 * <p>
 * {@link FloDriverDataApi}<br/>
 * {@link FloJourneyDataApi}
 */
public class FloPolicyDataApi {


	/**
	 * Every query in this class is scoped to the policy target, keyed by the current policy id.
	 */
	private static final ScoreTarget TARGET = ScoreTarget.POLICY;

	private static final String LOG_TAG = "FloPolicyDataApi";

	/**
	 * The service check runs first, so an unconfigured SDK throws before the trip recorder is
	 * read. The id is fetched on every call, so each request uses the policy current at that
	 * moment.
	 */
	private static String getPolicyId() throws FloInvalidStateException {
		FloSdkApi.internalCheckService();
		return FloService.getPolicyTargetTracker().getPolicyId();
	}
	/**
	 * Retrieves details about the range of journeys under the current policy that are stored in the SDK's local database,
	 * sorted by date in descending order.
	 * @param offset The journey range offset (0-based)
	 * @param limit The number of journeys to return for this query
	 * @return A List of {@link FloGalneTor}s representing the journeys for the range requested
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
    public static List<FloGalneTor> getLocalJourneyList(int offset, int limit)
            throws FloInvalidStateException, FloInvalidParameterException {
		// This is a convenience overload that sorts by date, newest first.
		return getLocalJourneyList(offset, limit, FloSortBy.DATE, FloSortOrder.DESCENDING);
	}

	/**
	 * Generates a {@link Flow} for retrieving details about the range of journeys under the current policy
	 * @param offset The journey range offset (0-based)
	 * @param limit The number of journeys to return for this query
	 * @param sortBy Which field to sort on
	 * @param sortOrder Which direction to sort
	 * @return A Flow of journey summaries
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getLocalJourneyList(int, int, FloSortBy, FloSortOrder)
	 */
	public static Flow<List<FloGalneTor>> getObservableJourneyList(final int offset,
			final int limit, final FloSortBy sortBy, final FloSortOrder sortOrder)
			throws FloInvalidStateException, FloInvalidParameterException {

		// The policy id is resolved before logging, so a failed service check throws before
		// logCall and the logged call shows the id used.
		String policyId = getPolicyId();
		SdkLogger.logCall("getObservableJourneyList", policyId, offset, limit, sortBy, sortOrder);

		return FloService.getDataManager().getObservableJourneyList(TARGET, policyId, offset, limit, sortBy, sortOrder);
	}

	/**
	 * Generates a {@link Flow} for the number of journeys under the current policy
	 * @return A Flow of the journey count
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getLocalJourneyCount()
	 */
	private static Flow<Integer> getObservableJourneyCount()
			throws FloInvalidStateException, FloInvalidParameterException {
		// This method is private, so it is not part of the public policy API.
		String policyId = getPolicyId();
		SdkLogger.logCall("getObservableJourneyCount", policyId);

		return FloService.getDataManager().getObservableJourneyCount(TARGET, policyId);
    }

	/**
	 * Retrieves details about the range of journeys under the current policy that are stored in the SDK's local database.
	 * @param offset The journey range offset (0-based)
	 * @param limit The number of journeys to return for this query
	 * @param sortBy Which field to sort on
	 * @param sortOrder Which direction to sort
	 * @return A List of {@link FloGalneTor}s representing the journeys for the range requested
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getLocalJourneyCount()
	 */
    public static List<FloGalneTor> getLocalJourneyList(final int offset, final int limit,
			final FloSortBy sortBy, final FloSortOrder sortOrder)
			throws FloInvalidStateException, FloInvalidParameterException {

	    // The policy id is resolved before logging; paging and sort values go to the data manager
	    // unchecked.
	    String policyId = getPolicyId();
		SdkLogger.logCall("getLocalJourneyList", policyId, offset, limit, sortBy, sortOrder);
		return FloService.getDataManager().getLocalJourneyList(TARGET, policyId, offset, limit,
				sortBy, sortOrder);
	}

	/**
	 * Retrieves the number of journeys under the current policy that are stored in the SDK's local database.
	 * @return Number of journeys
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 */
    public static int getLocalJourneyCount() throws FloInvalidStateException, FloInvalidParameterException {
	    // The policy id is resolved before logging, so the logged call shows which policy was
	    // counted.
	    String policyId = getPolicyId();
		SdkLogger.logCall("getLocalJourneyCount", policyId);
		return FloService.getDataManager().getLocalJourneyCount(TARGET, policyId);
	}

	/**
	 * Retrieves all scores for the current policy over the full date range
	 * @param listener A listener for data or errors
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getScoreDetails(FloDateRange, FloDataListener)
	 * @see #getScoreHistory(List, FloDataListener)
	 * @see FloScoreDetails
	 */
    public static void getScoreDetails(final FloDataListener<FloScoreDetails> listener)
            throws FloInvalidStateException, FloInvalidParameterException {
		// The range from 0 to Long.MAX_VALUE covers every epoch-millisecond time from 1970 onward.
		FloDateRange range = new FloDateRange(0L, Long.MAX_VALUE);
		getScoreDetails(range, listener);
	}

	/**
	 * Retrieves all scores for the current policy for the requested date range
	 * @param dateRange The date range for which to retrieve details
	 * @param listener A listener for data or errors
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getScoreDetails(FloDataListener)
	 * @see #getScoreHistory(List, FloDataListener)
	 */
    public static void getScoreDetails(final FloDateRange dateRange,
                                       final FloDataListener<FloScoreDetails> listener)
            throws FloInvalidStateException, FloInvalidParameterException {
	    // The dateRange is not checked here; it goes to describeRange and the data manager as
	    // given.
	    String policyId = getPolicyId();
		SdkLogger.logCall("getScoreDetails", policyId, SdkLogger.jt(dateRange), listener);
		// The listener is wrapped in a ThreadedDataListener before being handed to the data
		// manager.
		FloService.getDataManager().getScoreDetails(TARGET, policyId, dateRange, new ThreadedDataListener<FloScoreDetails>(listener));
	}

	/**
	 * Causes the SDK to attempt to update the journey list from the platform
	 * @param listener A listener for the results of this operation
	 * @throws FloInvalidParameterException If a parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see #getLocalJourneyList(int, int, FloSortBy, FloSortOrder)
	 */
	public static void updateJourneyList(final FloResultListener listener)
			throws FloInvalidStateException, FloInvalidParameterException {
		String policyId = getPolicyId();
		SdkLogger.logCall("updateJourneyList", policyId, listener);
		// The listener is wrapped in a ThreadedResultListener before being handed to the data
		// manager.
		FloService.getDataManager().updateJourneyList(TARGET, policyId, new ThreadedResultListener(listener));
	}

	/**
	 * Retrieves the scores over the given periods of time for the current policy
	 * @param historyRanges The ranges of time required
	 * @param listener A listener for data or errors
	 * @throws FloInvalidParameterException If historyRanges is a null or empty List, or another parameter is invalid
	 * @throws FloInvalidStateException If the SDK has not been properly configured
	 * @see FloHistoricalScores
	 * @see #getScoreDetails(FloDataListener)
	 */
	public static void getScoreHistory(final List<FloDateRange> historyRanges, final FloDataListener<List<FloHistoricalScores>> listener)
			throws FloInvalidStateException, FloInvalidParameterException {

		// List validation comes before getPolicyId, so an empty list reports INVALID_PARAMETER
		// even when the service is not ready.
		if (historyRanges == null || historyRanges.size() == 0) {
			throw new FloInvalidParameterException(
					FloErrorCode.INVALID_PARAMETER, "Empty date range list");
		}
		String policyId = getPolicyId();
		SdkLogger.logCall("getScoreHistory", policyId,
				SdkLogger.jtl(historyRanges), listener);
		// The listener is wrapped in a ThreadedDataListener before being handed to the data
		// manager.
		FloService.getDataManager().getScoreHistory(TARGET, policyId, historyRanges, new ThreadedDataListener<List<FloHistoricalScores>>(listener));
	}
}
