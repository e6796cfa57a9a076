/*
 * Contract for sinks that accept log events until closed; close returns a string.
 */
package com.evrifen

import com.cydevel.LogEvent

interface EventRecorder {
    fun record(event: LogEvent)
    fun close():String
}
