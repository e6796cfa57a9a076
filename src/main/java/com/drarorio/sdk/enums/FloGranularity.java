/*
 * Pairs each granularity with a java.util.Calendar field constant in calendarGranularity, e.g.
 * WEEK holds Calendar.WEEK_OF_YEAR.
 */
package com.drarorio.sdk.enums;

import java.util.Calendar;

public enum FloGranularity {

    DAY(Calendar.DAY_OF_YEAR),
    WEEK(Calendar.WEEK_OF_YEAR),
    MONTH(Calendar.MONTH);

    public final int calendarGranularity;

    FloGranularity(final int calendarGranularity) {
        this.calendarGranularity = calendarGranularity;
    }
}
