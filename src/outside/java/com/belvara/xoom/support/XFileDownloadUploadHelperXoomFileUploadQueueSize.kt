/*
 * Counts upload-queue headers on a background thread, runs VACUUM when none remain, and passes the
 * count to the callback. A flag makes overlapping calls return with no callback.
 */
package com.belvara.xoom.support

import com.belvara.xoom.Interfaces
import com.belvara.xoom.coroutines.XOnThread

class XFileDownloadUploadHelperXoomFileUploadQueueSize(private val callback: Interfaces.iRun4) :
    () -> Unit {
    override operator fun invoke() {
        if (!XFileDownloadUploadHelper.xoomFileUploadQueueSizeRunning) {
            XFileDownloadUploadHelper.xoomFileUploadQueueSizeRunning = true
            XOnThread {
                // Stays 0 if the query never assigns, which also triggers the VACUUM.
                var count = 0
                XFileDownloadUploadHelper.whileTry {
                    count =
                        XFileDownloadUploadHelper.dbxoom.count("SELECT COUNT(*) FROM FileUploadQueueHeader")
                }
                // Reclaim database space once the upload queue is empty
                if (count == 0) {
                    XFileDownloadUploadHelper.whileTry {
                        XFileDownloadUploadHelper.dbxoom.execute("VACUUM")
                    }
                }
                // Cleared before the callback, so a callback that calls this again can start a new
                // count.
                XFileDownloadUploadHelper.xoomFileUploadQueueSizeRunning = false
                callback.run(count)
            }
        }
    }

}
