package com.belvara.xdrive

import com.belvara.xoom.Interfaces
import com.belvara.xoom.ainterface.XOOMDriveInterface

/**
 * The framework's drive events (xdrive().events() makes one by name for each call). Every handler
 * the host made is told of what the telematics SDK reports through XDriveAbstractor: telemetry
 * (onNewData), a journey starting and stopping (onStart, onStop), tracking switched on or off
 * (onStatusChanged), a failed SDK call (onError) and the SDK's account ending (onServiceTerminate).
 */
class XDriveEventHandler : XOOMDriveInterface.EventInterface() {

    private var newData: Interfaces.VoidIVoid? = null
    private var statusChanged: Interfaces.VoidIBoolean? = null
    private var error: Interfaces.VoidIString? = null
    private var start: Interfaces.VoidIVoid? = null
    private var stop: Interfaces.VoidIVoid? = null
    private var serviceTerminate: Interfaces.VoidIVoid? = null

    init {
        // Kept for as long as the process lives: a host may register and never hold the handler.
        synchronized(handlers) { handlers.add(this) }
    }

    override fun onNewData(ae: Interfaces.VoidIVoid) = apply { newData = ae }
    override fun onStatusChanged(ae: Interfaces.VoidIBoolean) = apply { statusChanged = ae }
    override fun onError(ae: Interfaces.VoidIString) = apply { error = ae }
    override fun onStart(ae: Interfaces.VoidIVoid) = apply { start = ae }
    override fun onStop(ae: Interfaces.VoidIVoid) = apply { stop = ae }
    override fun onServiceTerminate(ae: Interfaces.VoidIVoid) = apply { serviceTerminate = ae }

    internal companion object {
        private val handlers = mutableListOf<XDriveEventHandler>()

        private fun each(event: (XDriveEventHandler) -> Unit) = synchronized(handlers) { handlers.toList() }.forEach(event)

        fun newData() = each { it.newData?.run() }
        fun statusChanged(tracking: Boolean) = each { it.statusChanged?.run(tracking) }
        fun error(message: String) = each { it.error?.run(message) }
        fun start() = each { it.start?.run() }
        fun stop() = each { it.stop?.run() }
        fun serviceTerminate() = each { it.serviceTerminate?.run() }
    }
}
