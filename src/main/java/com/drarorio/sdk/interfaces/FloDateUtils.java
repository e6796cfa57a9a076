package com.drarorio.sdk.interfaces;

import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.enums.FloGranularity;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.wrappers.FloDateRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Static helpers for clamping calendars to day bounds and splitting a period into consecutive
 * ranges.
 */
public class FloDateUtils {
	/**
	 * Returns a copy of the provided calendar with the time set to the end of the day
	 * @param calendar The Calendar to copy
	 * @return A Calendar with the time clamped to the end of the day
	 * @throws FloInvalidParameterException if the calendar is null
	 */
	public static Calendar clampToEndOfDay(Calendar calendar) throws FloInvalidParameterException {
		if (calendar == null) {
			throw new FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Null calendar");
		}

		// The input is cloned so the caller's calendar is left unchanged; the result keeps the
		// input's time zone.
		Calendar end = (Calendar) calendar.clone();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		end.set(Calendar.MILLISECOND, 999);

		return end;
	}

	/**
	 * Returns a copy of the provided calendar with the time set to the start of the day
	 * @param calendar The Calendar to copy
	 * @return A Calendar with the time clamped to the start of the day
	 * @throws FloInvalidParameterException if the calendar is null
	 */
	public static Calendar clampToStartOfDay(Calendar calendar) throws FloInvalidParameterException {
		if (calendar == null) {
			throw new FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Null calendar");
		}

		// The input is cloned so the caller's calendar is left unchanged; the result keeps the
		// input's time zone.
		Calendar start = (Calendar) calendar.clone();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);

		return start;
	}

	/**
	 * Breaks the supplied start and end dates into ranges of the given granularity between those dates
	 * @param start The start date for all returned ranges
	 * @param end The end date for all returned ranges
	 * @param granularity The granularity to use to break up the ranges. If null, will return the start and end dates as a single range
	 * @return A List of {@link FloDateRange}s covering the requested dates
	 * @throws FloInvalidParameterException if start or end dates are null
	 */
	public static List<FloDateRange> getDateRanges(Calendar start, Calendar end, FloGranularity granularity) throws FloInvalidParameterException {
		if (start == null || end == null) {
			throw new FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Null calendar");
		}
		List<FloDateRange> ranges = new ArrayList<>();

		if(granularity == null) {
			ranges.add(new FloDateRange(start.getTimeInMillis(), end.getTimeInMillis()));

			return ranges;
		}

		// Each full range ends one millisecond before the next one starts. For example, with a
		// start of 1 Jan 10:00 and daily granularity, the first range runs to 2 Jan 09:59:59.999.
		Calendar currentStart = (Calendar) start.clone();
		Calendar currentEnd = ((Calendar) start.clone());
		currentEnd.add(granularity.calendarGranularity, 1);
		currentEnd.add(Calendar.MILLISECOND, -1);
		// A full range is added only while its end is at or before the requested end, inclusive.
		while (currentEnd.getTimeInMillis() <= end.getTimeInMillis()) {
			ranges.add(new FloDateRange(currentStart.getTimeInMillis(),
					currentEnd.getTimeInMillis()));
			currentStart.add(granularity.calendarGranularity, 1);
			// The end is recomputed from the new start, so consecutive ranges never
			// overlap and leave no gap.
			currentEnd = (Calendar) currentStart.clone();
			currentEnd.add(granularity.calendarGranularity, 1);
			currentEnd.add(Calendar.MILLISECOND, -1);
		}
		// Grab the last date range
		if (currentStart.getTimeInMillis() < end.getTimeInMillis()) {
			ranges.add(new FloDateRange(currentStart.getTimeInMillis(), end
					.getTimeInMillis()));
		}

		// This covers an end at or before the start: the single returned range then has start >=
		// end.
		if(ranges.size() == 0) {
			ranges.add(new FloDateRange(start.getTimeInMillis(), end.getTimeInMillis()));
		}

		return ranges;
	}
}
