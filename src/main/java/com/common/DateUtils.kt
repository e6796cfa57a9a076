/*
 * Two timestamps match when both format to the same date text in the default locale and time zone.
 */
package com.common

import java.text.DateFormat
import java.util.Date

object DateUtils {
    @JvmStatic
    fun isSameDay(first: Long, second: Long): Boolean {
        val dateFormat = DateFormat.getDateInstance()
        return dateFormat.format(Date(first)) ==
                dateFormat.format(Date(second))
    }
}
