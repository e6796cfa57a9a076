/*
 * Removes a finished file from the upload queue. It deletes the file's detail rows and then its
 * header row, then increments and saves a send counter. On every hundredth removal it calls
 * vacuumAndReset. Finally it runs and drops any priority-queue entries for that file. Each
 * database step goes through service.whileTry.
 */
package com.belvara.xoom.services

internal class WorkerDeleteHeaderDetail(
    private val service: XFileSilentUploadService,
    private val vacuumAndReset: Function0<Unit>
) : Function1<String, Unit> {

    override fun invoke(userFileId: String) {
        val escapedUserFileId = userFileId.replace("'", "''")
        service.whileTry {
            service.getCdb()!!
                .execute("DELETE FROM FileUploadQueueDetail WHERE UserFileID='$escapedUserFileId'")
            service.getCdb()!!
                .execute("DELETE FROM FileUploadQueueHeader WHERE UserFileID='$escapedUserFileId'")
        }

        service.paramFileSendCount += 1
        service.whileTry {
            service.updateParamFileSendCount()
        }

        // When the counter goes from 99 to 100, vacuumAndReset runs; counts 101 to 199 skip it.
        if (service.paramFileSendCount % 100 == 0) {
            vacuumAndReset.invoke()
        }

        service.whileTry {
            // Matching entries are collected first, so removal from priorityQueues never happens
            // while that loop is iterating it.
            val queues = ArrayList<XFileSilentUploadService.PriorityQueueModel?>()
            for (queue in XFileSilentUploadService.priorityQueues) {
                if (queue!!.userFileId == userFileId) {
                    queues.add(queue)
                }
            }
            for (queue in queues) {
                try {
                    queue!!.callback?.run(userFileId)
                } catch (e: Exception) {
                    // a failing callback must not keep the entry in the queue
                }
                XFileSilentUploadService.priorityQueues.remove(queue)
            }
        }
    }
}
