/*
 * Starts Android services by class, and when a direct start throws, parks the class in a shared
 * queue and starts it again from a short-lived activity. runService goes through exec, which does
 * one of three things: it starts the service, it appends to the queue while a recovery is pending,
 * or it begins a recovery. A recovery registers a callback with XSafeServiceActivity and launches
 * that activity. The callback later drains the queue and clears the waiting flag, so classes
 * requested during the recovery are started in the same batch.
 */
package com.belvara.xoom.api

import android.content.Context
import android.content.Intent
import android.util.Log

import com.belvara.xoom.Interfaces
import com.belvara.xoom.helpers.ErrorServiceHandler
import com.belvara.xoom.helpers.XSafeServiceActivity

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class XSafeService : XService() {
    companion object {
        /**
         * True from the first failed start until the recovery callback has drained clzs; while it
         * is set, exec only queues.
         */
        private var isWaiting = false
        private val clzs = mutableListOf<Class<*>>()

        fun runService(context: Context, clz: Class<*>) {
            exec(context, clz)
        }

        /**
         * On a companion member this locks the companion instance, the same monitor the callback
         * takes below, so queueing and draining never interleave.
         */
        @Synchronized
        private fun exec(context: Context, clz: Class<*>) {
            if (isWaiting) {
                clzs.add(clz)
            }
            else {
                try {
                    context.startService(
                            Intent(context, clz)
                    )
                }
                catch (ex: Exception) {
                    // Queue the service and start all queued services again from XSafeServiceActivity
                    isWaiting = true
                    clzs.add(clz)
                    // Only one callback is registered per recovery, because later calls see
                    // isWaiting and skip this branch.
                    XSafeServiceActivity.callbacks.add(object : Interfaces.VoidIVoid {
                        override fun run() {
                            synchronized(this@Companion) {
                                // Snapshot then clear, so each queued class is handed to WhileTry
                                // once and later failures start a fresh batch.
                                val listClzs = clzs.toList()
                                clzs.clear()
                                listClzs.forEach {
                                    ErrorServiceHandler.WhileTry.run {
                                        context.startService(
                                                Intent(context, it)
                                        )
                                    }
                                }

                                isWaiting = false
                            }
                        }
                    })

                    // NEW_TASK lets a non-activity context start the activity, whose onCreate is
                    // what runs the callback above.
                    context.startActivity(Intent(context, XSafeServiceActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }

        private fun whileTry(action: () -> Unit) {
            GlobalScope.launch {
                var exc: Exception? = null
                var success = false
                var i = 0
                while (!success) {
                    try {
                        if (i < 3) {
                            action()
                            success = true
                        }
                        else {
                            exc?.let {
                                Log.e("XOOM SERVICE", "Retry Service timeout => ${it.message}")
                            }
                            break
                        }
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
