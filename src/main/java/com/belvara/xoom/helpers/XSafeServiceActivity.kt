/*
 * Invisible one-shot activity that runs the oldest queued callback during onCreate and then
 * finishes.
 */
package com.belvara.xoom.helpers

import android.app.Activity
import android.os.Bundle

import com.belvara.xoom.Interfaces

class XSafeServiceActivity : Activity() {
    companion object {
        val callbacks = mutableListOf<Interfaces.VoidIVoid>()
    }

    private var _callback: Interfaces.VoidIVoid? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (callbacks.size > 0) {
            _callback = callbacks[0]
            // Removed before running, so each launch consumes at most one callback, oldest first.
            callbacks.removeAt(0)
        }

        super.onCreate(savedInstanceState)

        _callback?.run()
        _callback = null

        finish()
    }
}
