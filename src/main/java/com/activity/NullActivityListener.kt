/*
 * Listener that drops detection results and failures, only writing a diagnostic info log for each
 * call.
 */
package com.activity

import com.symeria.DiagnosticLogger

class NullActivityListener : ActivityListener {

    override fun onActivityDetected(activityConfidence: Map<ActivityType, Int>) {
        DiagnosticLogger.info(TAG, "Activity detected by null receiver")
    }

    override fun onFailure(exception: Exception) {
        // The failure goes to the info level with its exception attached.
        DiagnosticLogger.info(TAG, "Activity detection failure notified to null receiver", exception)
    }

    companion object {
        private const val TAG = "NullActivityListener"
    }
}
