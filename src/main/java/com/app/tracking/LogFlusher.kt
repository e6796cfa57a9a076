package com.app.tracking

/**
 * Allows logs to be flushed in a platform specific way.
 */
interface LogFlusher {
    /** Flushes pending log entries. */
    fun flush()
}
