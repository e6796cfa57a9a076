package com.di2

import com.zalneren.DsdController

/**
 * Hands out the core's logging controller (a DsdController). Its instance is bound by
 * installCoreModules.
 */
fun interface DsdManagerProvider {
    fun get(): DsdController
}
