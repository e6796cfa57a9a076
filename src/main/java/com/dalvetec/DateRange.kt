package com.dalvetec

/**
 * Represents a range of dates.
 * @property startDate the start date
 * @property endDate the end date
 */
data class DateRange(
    val startDate: Long,
    val endDate: Long
)
