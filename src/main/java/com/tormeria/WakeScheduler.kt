/*
 * Operations for registering, cancelling, backing off and triggering wake-ups keyed by intent
 * filter. Every argument is nullable, so each implementation decides how to treat missing context
 * or filters.
 */
package com.tormeria

import android.content.Context

interface WakeScheduler {
    fun register(context: Context?, wakeUpWatcher: WakeWatcher?, intervalOverride: Long, wakeUpIntentFilter: String?)
    fun unregister(context: Context?, wakeUpIntentFilter: String?)
    fun rescheduleAfterDelay(context: Context?, wakeUpIntentFilter: String?)
    fun markBackOff(context: Context?, wakeUpIntentFilter: String?)
    fun isDefaultInterval(context: Context?, wakeUpIntentFilter: String?): Boolean
    fun cancelAll(context: Context?)
    fun triggerNow(context: Context?, wakeUpIntentFilter: String?)
}
