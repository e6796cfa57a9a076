/*
 * Supplies a WakeScheduler that forwards each call to a static WakeUpReceiver method and keeps no
 * state of its own. Each call to createScheduler returns a new object, but all such objects route
 * to the same receiver methods. Unlike WakeManager's scheduler, it does not keep a watchers map
 * here.
 */
package com.tormeria

import android.content.Context

/**
 * Factory for providing a scheduler backed by WakeUpReceiver.
 */
object WakeSchedulerFactory {

    fun createScheduler(): WakeScheduler {
        return object : WakeScheduler {

            override fun register(context: Context?, wakeUpWatcher: WakeWatcher?, intervalOverride: Long, wakeUpIntentFilter: String?) {
                WakeUpReceiver.registerWakeup(context, wakeUpWatcher, intervalOverride, wakeUpIntentFilter)
            }

            override fun unregister(context: Context?, wakeUpIntentFilter: String?) {
                WakeUpReceiver.cancelWakeup(context, wakeUpIntentFilter)
            }

            override fun rescheduleAfterDelay(context: Context?, wakeUpIntentFilter: String?) {
                WakeUpReceiver.cancelBackoff(context, wakeUpIntentFilter)
            }

            override fun markBackOff(context: Context?, wakeUpIntentFilter: String?) {
                WakeUpReceiver.backoff(context, wakeUpIntentFilter)
            }

            /**
             * This result comes from WakeUpReceiver.isBackedOff and not from an interval
             * comparison.
             */
            override fun isDefaultInterval(context: Context?, wakeUpIntentFilter: String?) =
                WakeUpReceiver.isBackedOff(context, wakeUpIntentFilter)

            override fun cancelAll(context: Context?) {
                WakeUpReceiver.unregisterAll(context)
            }

            /**
             * Routes to the same call as rescheduleAfterDelay, so the two behave identically
             * through this scheduler.
             */
            override fun triggerNow(context: Context?, wakeUpIntentFilter: String?) {
                WakeUpReceiver.cancelBackoff(context, wakeUpIntentFilter)
            }
        }
    }
}
