/*
 * Runs as a WorkManager job that wakes one registered watcher: the key comes from the job's input
 * data and is looked up in the shared WakeManager.watchers map, whose entry gets onWake and whose
 * shouldBackOff flag is read after that call.
 */
package com.f.core.broadcastReceivers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.symeria.DiagnosticLogger
import com.tormeria.WakeManager

class WorkWakeManager(context: Context, private val workerParams: WorkerParameters) : Worker(context, workerParams) {
    private val logTag: String = "WorkWakeManager"

    override fun doWork(): Result {
        val workClass = workerParams.inputData.getString(WakeManager.workClassKey)
        if (workClass.isNullOrEmpty() || !WakeManager.watchers.containsKey(workClass)) {
            DiagnosticLogger.error(logTag, "Worker not found for workName $workClass")
            return Result.failure()
        }

        val workItem = WakeManager.watchers[workClass]
        var isBackOff = false

        workItem?.let {
            DiagnosticLogger.info(logTag, "Waking up for worker $workClass at interval ${it.interval}")
            it.watcher.onWake()
            isBackOff = it.shouldBackOff
        }

        DiagnosticLogger.info(logTag, "Leaving worker $workClass ($isBackOff)")

        // Retry asks WorkManager to run this job again under its backoff policy, while success
        // ends this run.
        return if (isBackOff) Result.retry() else Result.success()
    }
}
