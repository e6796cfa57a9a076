package com.dralafen

import java.util.Date

// This converter allows us to convert each date to a Long, and back again.
class DateConverter {
    /**
     * Null maps to null both ways; the Long is epoch milliseconds.
     */
    fun toDate(value: Long?): Date? = value?.let { Date(it) }

    fun toTimestamp(date: Date?): Long? = date?.time
}
