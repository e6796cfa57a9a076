/*
 * Per-filter record; WakeManager.buildRequest writes the interval in milliseconds.
 */
package com.tormeria

data class WorkerState(
    val watcher: WakeWatcher,
    var shouldBackOff: Boolean = false,
    var interval: Long = 0
)
