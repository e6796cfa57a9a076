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
 * No method in this class calls FloSdkApi.internalCheckService before reaching the data manager.
 */
public class FloVehicleDataApi {

	private static final String LOG_TAG = "FloVehicleDataApi";
	/**
	 * Every query in this class is made against the VEHICLE target; the ID arguments are read in
	 * that scope.
	 */
	private static final ScoreTarget TARGET = ScoreTarget.VEHICLE;

	/**
	 * Get the number of journeys available locally for a vehicle.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param vehicleID the vehicle's ID
	 * @return a valid number of journeys for the vehicle
	 * @throws FloInvalidParameterException the vehicleID is invalid
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 * @see FloUserApi#listAllVehicles()
	 */
	public static int getLocalJourneyCount (String vehicleID) throws FloInvalidStateException, FloInvalidParameterException {
		SdkLogger.logCall ("getLocalJourneyCount", vehicleID);

		return FloService.getDataManager ().getLocalJourneyCount (TARGET, vehicleID);
	}

	/**
	 * Returns a list of {@link FloGalneTor}'s for a specified vehicle, newest first.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param vehicleID     the vehicle's id
	 * @param limit         the maximum number of journeys to return
	 * @param offset        the offset into the journey list
	 * @return all the journey ratings - if any available
	 * @throws FloInvalidParameterException one or more parameters are invalid
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static List<FloGalneTor> getLocalJourneyList (String vehicleID, int limit, int offset) throws FloInvalidStateException, FloInvalidParameterException {
		// Defaults to date, descending, which gives the newest-first order stated in the doc.
		return getLocalJourneyList (vehicleID, limit, offset, FloSortBy.DATE, FloSortOrder.DESCENDING);
	}

	/**
	 * Returns a list of {@link FloGalneTor}'s for a specified vehicle.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param vehicleID     the vehicle's id
	 * @param limit         the maximum number of journeys to return
	 * @param offset        the offset into the journey list
	 * @param sortBy        the journey data to sort the list by
	 * @param sortOrder     the order to sort the journeys
	 * @return all the journey ratings - if any available
	 * @throws FloInvalidParameterException one or more parameters are invalid
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static List<FloGalneTor> getLocalJourneyList (String vehicleID, int limit, int offset, FloSortBy sortBy, FloSortOrder sortOrder)
			throws FloInvalidStateException, FloInvalidParameterException {
		// Logged under the name "getLocalJourneyCount", so log entries for list calls appear under
		// the count's name.
		SdkLogger.logCall ("getLocalJourneyCount", vehicleID, limit, offset, sortBy, sortOrder);

		return FloService.getDataManager ().getLocalJourneyList (TARGET, vehicleID, offset, limit, sortBy, sortOrder);
	}

	/**
	 * Get the Flow for the number of journeys available locally
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param vehicleID the vehicle's ID
	 * @return the Flow count of the journeys
	 * @throws FloInvalidParameterException the vehicleID is invalid
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	private static Flow<Integer> getObservableJourneyCount (String vehicleID) throws FloInvalidStateException, FloInvalidParameterException {
		// Private, so it is not reachable by SDK callers.
		SdkLogger.logCall ("getObservableJourneyCount", vehicleID);

		return FloService.getDataManager ().getObservableJourneyCount (TARGET, vehicleID);
	}
	/**
	 * Returns a list of {@link FloGalneTor}'s for a specified vehicle.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param vehicleID     the vehicle's id
	 * @param limit         the maximum number of journeys to return
	 * @param offset        the offset into the journey list
	 * @param sortBy        the journey data to sort the list by
	 * @param sortOrder     the order to sort the journeys
	 * @return the Flow of each value as an array of {@link FloGalneTor}
	 * @throws FloInvalidParameterException one or more parameters are invalid
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static Flow<List<FloGalneTor>> getObservableJourneyList (String vehicleID, int limit, int offset, FloSortBy sortBy, FloSortOrder sortOrder
																																				) throws FloInvalidStateException, FloInvalidParameterException {
		SdkLogger.logCall ("getObservableJourneyList", vehicleID, limit, offset, sortBy, sortOrder);

		return FloService.getDataManager ().getObservableJourneyList (TARGET, vehicleID, offset, limit, sortBy, sortOrder);
	}

	/**
	 * Process and return the score details for a vehicle over its whole history.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param vehicleId   the vehicle's ID
	 * @param listener   a listener to return the result on
	 * @throws FloInvalidParameterException the vehicleID is invalid or the score type is not recognised
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void getScoreDetails (String vehicleId, FloDataListener<FloScoreDetails> listener) throws FloInvalidStateException, FloInvalidParameterException {
		// "Whole history" is the range 0 to Long.MAX_VALUE milliseconds, which covers every
		// possible timestamp from the epoch on.
		getScoreDetails (vehicleId, new FloDateRange (0L, Long.MAX_VALUE), listener);
	}

	/**
	 * Process and return the score details over a given date range.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param vehicleId   the vehicle's id
	 * @param dateRange   the date range to process and return the ScoreDetails in
	 * @param listener   a listener to return the result on
	 * @throws FloInvalidParameterException the vehicleID is invalid or the score type is not recognised
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void getScoreDetails (String vehicleId, FloDateRange dateRange, FloDataListener<FloScoreDetails> listener) throws FloInvalidStateException, FloInvalidParameterException {
		// Also logged under the name "getLocalJourneyCount". The date range is logged through
		// describeRange, not as the object itself.
		SdkLogger.logCall ("getLocalJourneyCount", vehicleId, SdkLogger.jt (dateRange), listener);

		// The caller's listener is wrapped in ThreadedDataListener, as in getScoreHistory.
		FloService.getDataManager ().getScoreDetails (TARGET, vehicleId, dateRange, new ThreadedDataListener (listener));
	}

	/**
	 * Process and return the score history over the given date ranges.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param vehicleId   the vehicle's id
	 * @param dateRanges    a list of date ranges to partition the scores into
	 * @param listener   a listener to return the result on
	 * @throws FloInvalidParameterException the vehicleID is invalid or the score type is not recognised or the date range list is empty
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void getScoreHistory (String vehicleId, List<FloDateRange> dateRanges, FloDataListener<List<FloHistoricalScores>> listener)
			throws FloInvalidStateException, FloInvalidParameterException {
		// Null and empty lists are rejected before logging, so such calls leave no log entry.
		if ((dateRanges == null) || (dateRanges.size () == 0)) {
			throw new FloInvalidParameterException (FloErrorCode.INVALID_PARAMETER, "Empty date range list");
		}

		// The range list is logged through describeRangeList, not as raw objects.
		SdkLogger.logCall ("getScoreHistory", vehicleId, SdkLogger.jtl (dateRanges), listener);

		FloService.getDataManager ().getScoreHistory (TARGET, vehicleId, dateRanges, new ThreadedDataListener (listener));
	}

	/**
	 * Request the SDK update the locally cached journey summaries.
	 * <p>
	 * This is an <b>SDK-Dependent</b> function.
	 *
	 * @param driverId   the vehicle's id
	 * @param listener   an listener to return the result on
	 * @throws FloInvalidParameterException the vehicleID is invalid or the score type is not recognised
	 * @throws FloInvalidStateException The SDK has not been setup yet. Call {@link FloSdkApi#startup} prior to calling this function.
	 */
	public static void updateJourneyList (String driverId, FloResultListener listener) throws FloInvalidStateException, FloInvalidParameterException {
		// driverId is passed in the same position that vehicleID takes elsewhere in this class,
		// against the VEHICLE target.
		SdkLogger.logCall ("updateJourneyList", driverId, listener);

		// The result is delivered through ThreadedResultListener, like the asynchronous paths in
		// FloSdkApi and FloUserApi.
		FloService.getDataManager ().updateJourneyList (TARGET, driverId, new ThreadedResultListener (listener));
	}
}
