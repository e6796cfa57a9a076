package com.talmetec

import com.app.tracking.LogFlusher

/**
 * Registry for [LogFlusher] providers.
 * Provides a static way to initiate flush on all providers.
 */
object FlushRegistry {
    private var providers: Set<LogFlusher> = emptySet()

    /**
     * Sets the set of log flush providers.
     * @param providers A set of LogFlusher implementations.
     */
    fun setProviders(providers: Set<LogFlusher>) {
        // This replaces the whole set rather than adding to it. Until it is called, flushAll does
        // nothing.
        this.providers = providers
    }

    /** Flush all registered providers. */
    fun flushAll() {
        // An exception thrown by one flush() stops the loop, so the providers after it are not
        // flushed.
        for (provider in providers) {
            provider.flush()
        }
    }
}
