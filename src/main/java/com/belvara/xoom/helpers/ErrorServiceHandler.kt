/*
 * Retries a failing action in the background, logging each failure under the XOOM SERVICE tag and
 * a final timeout message once attempts run out.
 */
package com.belvara.xoom.helpers

import android.util.Log

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ErrorServiceHandler {
    object WhileTry {
        // Tries the action up to 3 times, waiting 3 seconds after each failure
        fun run(action: () -> Unit) {
            // Launched without a dispatcher, so the action runs on Dispatchers.Default rather than
            // the caller's thread, and run returns at once.
            GlobalScope.launch {
                var exc: Exception? = null
                var success = false
                var i = 0
                while (!success) {
                    try {
                        if (i < 3) {
                            action()
                        }
                        else {
                            exc?.let {
                                Log.e("XOOM SERVICE", "Retry Service timeout => ${it.message}")
                            } ?: run {
                                Log.e("XOOM SERVICE", "Retry Service timeout => Unknown last Exception")
                            }
                        }
                        // Reached both on success and after the limit, so the loop always ends;
                        // for example, three failures mean attempts at 0 s, 3 s and 6 s, then the
                        // timeout log at 9 s.
                        success = true
                    }
                    catch (ex: Exception) {
                        i++
                        exc = ex
                        Log.e("XOOM SERVICE", ex.message.toString())
                        delay(3000)
                    }
                }
                coroutineContext.cancel()
            }
        }
    }
}
