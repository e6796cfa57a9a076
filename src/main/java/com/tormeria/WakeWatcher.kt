package com.tormeria

/**
 * WakeManager keeps one watcher per intent filter.
 */
fun interface WakeWatcher {
    /**
     * Callback to be invoked when the system is waking up.
     */
    fun onWake()
}
