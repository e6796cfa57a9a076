/*
 * Schedules wake-ups as unique periodic WorkManager jobs that run WorkWakeManager, with one job
 * named after each wake-up intent filter. Each filter's watcher, interval and back-off flag are
 * kept in the shared watchers map. A registration stores a fresh WorkerState, buildRequest writes
 * the interval into it, and enqueue replaces any job with the same name. Unregistering or
 * cancelling cancels the named jobs and removes their entries. Rescheduling and triggering act
 * only on filters already in the map.
 */
package com.tormeria

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.f.core.broadcastReceivers.WorkWakeManager
import com.symeria.DiagnosticLogger
import java.util.concurrent.TimeUnit

/**
 * Schedules periodic wake-ups through WorkManager and keeps track of the registered watchers.
 */
internal object WakeManager {

    private const val workTag = "WorkWakeManagerIf"

    /**
     * Registered watchers, keyed by their wake-up intent filter.
     */
    val watchers = hashMapOf<String, WorkerState>()
    /**
     * Input-data key under which buildRequest stores the wake-up intent filter in each job.
     */
    const val workClassKey = "work_class_name"

    /**
     * Returns a new scheduler object on each call. All of them share the watchers map and the
     * process-wide WorkManager.
     */
    fun scheduler(): WakeScheduler {
        return object : WakeScheduler {

            /**
             * getInstance throws IllegalStateException when WorkManager has not been initialized.
             * In that case it is initialized here with job IDs limited to the range from -20,000
             * to -5,000, and then fetched.
             */
            private fun workManager(context: Context) = try {
                WorkManager.getInstance(context)
            } catch (e: IllegalStateException) {
                val config = Configuration.Builder()
                    .setJobSchedulerJobIdRange(-20_000, -5_000)
                    .build()
                WorkManager.initialize(context, config)
                WorkManager.getInstance(context)
            }

            /**
             * Use this to provide the basic request and attach the common input data
             */
            fun buildRequest(
                wakeUpIntentFilter: String,
                interval: Long
            ): PeriodicWorkRequest.Builder {
                // The job repeats every interval milliseconds and may run within the last 5
                // minutes of each period.
                val builder = PeriodicWorkRequest.Builder(
                    WorkWakeManager::class.java,
                    interval, TimeUnit.MILLISECONDS,
                    5L, TimeUnit.MINUTES
                )

                DiagnosticLogger.info(
                    workTag,
                    "Wake interval for $wakeUpIntentFilter is $interval ms"
                )

                // This updates only an entry that already exists. registerWithMaxBackOff stores
                // its new entry before calling here, so the requested interval lands on that
                // entry.
                watchers[wakeUpIntentFilter]?.interval = interval

                // The job carries its own filter, so each run can tell which registration it
                // belongs to.
                val data = Data.Builder()
                    .putString(workClassKey, wakeUpIntentFilter)
                    .build()

                builder.setInputData(data)

                // Upload work waits 2 minutes, needs a connected network, and on retry backs
                // off exponentially from 2 minutes, also when triggerNow builds it again.
                if (wakeUpIntentFilter == "UploadMonitorWakeup") {
                    builder.apply {
                        setInitialDelay(2L, TimeUnit.MINUTES)
                        setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2L, TimeUnit.MINUTES)
                    }
                }
                return builder
            }

            /**
             * Does nothing for a filter that has no entry. Otherwise it clears the back-off flag
             * and re-registers the same watcher with a 2-minute interval.
             */
            override fun rescheduleAfterDelay(context: Context?, wakeUpIntentFilter: String?) {
                watchers[wakeUpIntentFilter]?.apply {
                    if (wakeUpIntentFilter != null && context != null) {
                        watchers[wakeUpIntentFilter]?.apply {
                            shouldBackOff = false
                        }

                        // This passes through the duplicate check. If the entry's interval is
                        // already 120,000 ms, the call is logged and ignored, and nothing is
                        // enqueued.
                        register(
                            context,
                            watcher,
                            TimeUnit.MINUTES.toMillis(2L),
                            wakeUpIntentFilter
                        )
                    }
                }
            }

            override fun markBackOff(context: Context?, wakeUpIntentFilter: String?) {
                // Only sets the flag on an existing entry. No job is cancelled or rescheduled.
                watchers[wakeUpIntentFilter]?.shouldBackOff = true
            }

            override fun isDefaultInterval(context: Context?, wakeUpIntentFilter: String?): Boolean {
                // True only when an entry exists and its interval equals
                // WakeUpReceiver.DEFAULT_INTERVAL. A null or unknown filter gives false.
                val interval = watchers[wakeUpIntentFilter]?.interval?.let {
                    it == WakeUpReceiver.DEFAULT_INTERVAL
                } ?: false
                return interval
            }

            fun enqueue(
                context: Context,
                wakeUpIntentFilter: String,
                builder: PeriodicWorkRequest.Builder
            ) {
                val wm = workManager(context)
                val workRequest = builder.build()
                DiagnosticLogger.info(workTag, "$wakeUpIntentFilter work item being queued")
                // REPLACE cancels any job already enqueued under this filter's name and starts the
                // new request's period from the beginning.
                wm.enqueueUniquePeriodicWork(
                    wakeUpIntentFilter,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    workRequest
                )
            }

            override fun unregister(context: Context?, wakeUpIntentFilter: String?) {
                // A null or empty filter is ignored. Otherwise the job is cancelled and the entry
                // removed, even if no entry existed.
                if (context != null && wakeUpIntentFilter != null && wakeUpIntentFilter.isNotEmpty()) {
                    DiagnosticLogger.info(workTag, "$wakeUpIntentFilter unregistering")
                    workManager(context).cancelUniqueWork(wakeUpIntentFilter)
                    watchers.remove(wakeUpIntentFilter)
                }
            }

            override fun register(
                context: Context?,
                wakeUpWatcher: WakeWatcher?,
                intervalOverride: Long,
                wakeUpIntentFilter: String?
            ) {
                // Registers with a max back-off of -1.
                registerWithMaxBackOff(
                    context,
                    wakeUpWatcher,
                    intervalOverride,
                    wakeUpIntentFilter,
                    -1L
                )
            }

            fun registerWithMaxBackOff(
                context: Context?,
                wakeUpWatcher: WakeWatcher?,
                intervalOverride: Long,
                wakeUpIntentFilter: String?,
                maxBackOffMillis: Long
            ) {
                if (context != null && wakeUpWatcher != null && wakeUpIntentFilter != null) {

                    // Repeating a registration with the same interval is a no-op. For example, if
                    // an entry holds 900,000 ms and 900,000 is requested again, the call returns
                    // early; if 1,800,000 is requested, the job is rebuilt.
                    watchers[wakeUpIntentFilter]?.apply {
                        if (intervalOverride == interval) {
                            DiagnosticLogger.info(
                                workTag,
                                "Ignoring request from $wakeUpIntentFilter for duplicate interval"
                            )
                            return
                        }
                    }

                    // This resets shouldBackOff to false. It has to come before buildRequest,
                    // which writes the interval into this entry; if the order were reversed, the
                    // new entry would keep interval 0.
                    watchers[wakeUpIntentFilter] = WorkerState(wakeUpWatcher)

                    val builder = buildRequest(wakeUpIntentFilter, intervalOverride)

                    enqueue(context, wakeUpIntentFilter, builder)
                }
            }


            override fun cancelAll(context: Context?) {
                if (context == null) {
                    return
                }

                DiagnosticLogger.info(
                    workTag,
                    "Unregistering ${watchers.size} registered wake up receivers"
                )

                // All jobs are cancelled through a single WorkManager instance, before the map is
                // cleared. A null context returns early and leaves the map untouched.
                watchers.keys.apply {
                    val wm = workManager(context)
                    forEach {
                        wm.cancelUniqueWork(it)
                    }
                }

                watchers.clear()
            }

            override fun triggerNow(context: Context?, wakeUpIntentFilter: String?) {
                // Acts only on a registered filter. It clears back-off and rebuilds the job at
                // DEFAULT_INTERVAL, which also sets the entry's interval to that value.
                watchers[wakeUpIntentFilter]?.apply {
                    if (wakeUpIntentFilter != null && context != null) {

                        watchers[wakeUpIntentFilter]?.apply {
                            shouldBackOff = false
                        }

                        // We need a newly built request to reschedule it.
                        val builder = buildRequest(
                            wakeUpIntentFilter,
                            WakeUpReceiver.DEFAULT_INTERVAL
                        )

                        // Bypasses the duplicate-interval check, so the job is always replaced and
                        // its period restarts. For UploadMonitorWakeup, the 2-minute initial delay
                        // applies again.
                        enqueue(context, wakeUpIntentFilter, builder)
                    }
                }
            }
        }
    }
}
