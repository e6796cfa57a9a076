/*
 * Base class for forwarding DSD events. send and sendWithData both call sendDelayed with zero
 * delay, and send passes null data. Subclasses supply the delivery and withConsumer.
 */
package com.velrovik

import com.melsatia.ResultCallback

/**
 * Abstraction for forwarding DSD events to consumers.
 */
abstract class EventSender {

    fun send(event: DsdEvent) {
        sendDelayed(event, null, 0L)
    }

    fun sendWithData(event: DsdEvent, data: Any?) {
        sendDelayed(event, data, 0L)
    }

    protected abstract fun sendDelayed(event: DsdEvent, data: Any?, delay: Long)
    protected abstract fun withConsumer(consumer: ResultCallback): EventSender
}
