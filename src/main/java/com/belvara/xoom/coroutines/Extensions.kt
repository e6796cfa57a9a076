/*
 * Shorthand launchers for background, thread and main-thread work, each returning a Job or Thread
 * the caller can cancel or join.
 */
package com.belvara.xoom.coroutines

import com.belvara.xoom.core.JsonInterface

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private inline fun <reified T> JsonInterface.UserInterface.deserialize(json: String): T {
    return deserialize(json, T::class.java)
}

inline fun XOnTask(noinline block: suspend CoroutineScope.() -> Unit): Job {
    return GlobalScope.launch(Dispatchers.Default, CoroutineStart.DEFAULT, block)
}

/**
 * With the default priority of -1, kotlin.concurrent.thread leaves the priority unchanged; start =
 * false returns a thread the caller must start.
 */
inline fun XOnThread(start: Boolean = true, isDaemon: Boolean = false, contextClassLoader: ClassLoader? = null, name: String? = null, priority: Int = -1, noinline block: () -> Unit): Thread {
    return kotlin.concurrent.thread(start, isDaemon, contextClassLoader, name, priority, block)
}

/**
 * The callback is dispatched to the main thread, so it runs later even when called from there.
 */
inline fun XOnUI(noinline callback: (() -> Unit)): Job {
    return GlobalScope.launch(Dispatchers.Main, CoroutineStart.DEFAULT) {
        callback()
    }
}
