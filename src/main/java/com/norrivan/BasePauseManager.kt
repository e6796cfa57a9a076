package com.norrivan

import com.drarorio.core.TelematicsCore
import java.util.concurrent.atomic.AtomicBoolean

abstract class BasePauseManager(protected val core: TelematicsCore) {
    val manualPaused: AtomicBoolean
    val autoPaused: AtomicBoolean

    init {
        // Starts from the host's user pause and the battery suppression; with no host, both start as not paused.
        manualPaused = AtomicBoolean(core.host?.isPaused() ?: false)
        autoPaused = AtomicBoolean(core.host?.let { core.batteryPolicy.isSuppressed } ?: false)
    }

    abstract fun pauseManually(duration: Long)

    abstract fun resumeAfter(duration: Long)

    abstract fun pauseAutomatically()

    abstract fun resumeAutomatically()

    abstract fun resumeManually()
}
