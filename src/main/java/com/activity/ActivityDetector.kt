package com.activity

import android.content.Context

/**
 * Two start entry points; the second also takes a listener for results.
 */
interface ActivityDetector {
    fun start(context: Context)
    fun start(context: Context, activityCallback: ActivityListener)
}
