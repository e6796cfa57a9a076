/*
 * One graph point, a score paired with a time in milliseconds, typed as ConfigItem.
 */
package com.app.model

data class FloGraphData(
    val dateInMillis: Long,
    val score: Float
) : ConfigItem
