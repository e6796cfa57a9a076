/*
 * Callback contract receiving per-activity confidence maps or detection failures.
 */
package com.activity

interface ActivityListener {
    fun onActivityDetected(activityConfidence : Map<ActivityType, Int>)
    fun onFailure(exception: Exception)
}
