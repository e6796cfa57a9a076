package com.norrivan

import com.drarorio.core.TelematicsCore
import java.util.concurrent.atomic.AtomicBoolean

abstract class BasePauseManager(protected val core: TelematicsCore) {
    val manualPaused: AtomicBoolean
    val autoPaused: AtomicBoolean

    init {
        // Starts from the host's pause flags; with no host, both start as not paused.
        manualPaused = AtomicBoolean(core.host?.isManuallyPaused() ?: false)
        autoPaused = AtomicBoolean(core.host?.isAutoPaused() ?: false)
    }

    abstract fun pauseManually(duration: Long)

    abstract fun resumeAfter(duration: Long)

    abstract fun pauseAutomatically()

    abstract fun resumeAutomatically()

    abstract fun resumeManually()
}
