package com.dralafen

import com.symeria.DiagnosticLogger

/**
 * Traces the steps of a cache flow: each checkpoint logs, at verbose level, the method and line
 * that reached it.
 */
object FlowTrace {
    fun checkpoint() {
        val caller = Throwable().stackTrace.getOrNull(1) ?: return
        DiagnosticLogger.verbose("FlowTrace", "${caller.className}.${caller.methodName}:${caller.lineNumber}")
    }
}
