@file:JvmName("EventDispatch")

package com.velrovik

/**
 * Dispatches an event to the [EventRecorder]. No-op when [recorder] is null.
 *
 * [DsdEvent.DSD_SET_STATE] is only recorded when [allowStateChange] is set.
 */
@JvmOverloads
fun dispatch(
    recorder: EventRecorder?,
    event: DsdEvent,
    data: Any?,
    allowStateChange: Boolean = false,
) {
    recorder ?: return
    // State changes are dropped unless the caller opts in with allowStateChange.
    if (event == DsdEvent.DSD_SET_STATE && !allowStateChange) return
    recorder.record(event, data)
}
