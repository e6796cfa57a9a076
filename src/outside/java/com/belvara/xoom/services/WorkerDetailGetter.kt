/*
 * Loads the lowest-numbered remaining detail part for a header, matched on both UserFileID and ID,
 * with single quotes doubled.
 */
package com.belvara.xoom.services

import com.belvara.xoom.services.models.FileUploadQueueDetail
import com.belvara.xoom.services.models.FileUploadQueueHeader

internal class WorkerDetailGetter(
    private val service: XFileSilentUploadService
) : Function1<FileUploadQueueHeader, FileUploadQueueDetail?> {

    override fun invoke(header: FileUploadQueueHeader): FileUploadQueueDetail? {
        // One-element holder that the whileTry block writes into; null is returned if the block
        // never assigns it.
        val result = arrayOf<FileUploadQueueDetail?>(null)

        service.whileTry {
            result[0] = service.getCdb()!!.getData(
                FileUploadQueueDetail::class.java,
                ("SELECT * FROM FileUploadQueueDetail WHERE UserFileID='"
                        + header.UserFileID?.replace("'", "''") + "' AND ID='" + header.ID?.replace("'", "''") + "' ORDER BY PartNumber LIMIT 1")
            )
        }

        return result[0]
    }
}
