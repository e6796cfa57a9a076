package com.di2

import com.alvanex.LoggingController

/**
 * Hands out the core's logging state (its LoggingController). Its instance is bound by
 * installCoreModules.
 */
fun interface CollectorStateProvider {
    fun get(): LoggingController
}
