package com.activity

import android.content.Context

/**
 * Starts activity detection with a listener for results, and stops it.
 */
interface ActivityDetector {
    fun stop(context: Context)
    fun start(context: Context, activityCallback: ActivityListener)
}
