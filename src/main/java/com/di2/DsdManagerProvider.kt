package com.di2

import com.zalneren.WriterListener

/**
 * Hands out the core's logging controller (a WriterListener). Its instance is bound by
 * installCoreModules.
 */
fun interface DsdManagerProvider {
    fun get(): WriterListener
}
