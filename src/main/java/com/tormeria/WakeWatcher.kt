package com.tormeria

/**
 * WakeManager keeps one watcher per intent filter.
 */
interface WakeWatcher {
    /**
     * Callback to be invoked when the system is waking up.
     */
    fun onWake()
}
