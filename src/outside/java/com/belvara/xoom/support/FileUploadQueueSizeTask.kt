/*
 * Counts the rows in FileUploadQueueHeader inside XOnThread and passes the count to the callback.
 * The shared isFileUploadQueueSizeRunning flag turns away calls made while a count is pending;
 * those calls never reach their callback.
 */
package com.belvara.xoom.support

import com.belvara.xoom.Interfaces
import com.belvara.xoom.coroutines.XOnThread
import com.belvara.xoom.support.XFileDownloadUploadHelper.dbfileupload
import com.belvara.xoom.support.XFileDownloadUploadHelper.isFileUploadQueueSizeRunning
import com.belvara.xoom.support.XFileDownloadUploadHelper.whileTry

internal class FileUploadQueueSizeTask(val callback: Interfaces.iRun4) : () -> Unit {
    override fun invoke()
    {
        if (!isFileUploadQueueSizeRunning)
        {
            isFileUploadQueueSizeRunning = true;

            XOnThread { ->
                var size = 0;

                whileTry () { ->
                    size = dbfileupload.count("SELECT COUNT(*) FROM FileUploadQueueHeader");
                }

                // Cleared before the callback, so the callback can request another count; size is
                // still 0 if the count was never assigned.
                isFileUploadQueueSizeRunning = false;

                callback.run(size)
            }
        }
    }
}
