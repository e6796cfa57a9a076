/*
 * Picks the newest queued file header by CreateDate, returning null unless the whileTry block
 * stores a row.
 */
package com.belvara.xoom.services

import com.belvara.xoom.services.models.FileUploadQueueHeader

internal class WorkerHeaderGetter(
    private val service: XFileSilentUploadService
) : Function0<FileUploadQueueHeader?> {

    override fun invoke(): FileUploadQueueHeader? {
        // The array serves as a mutable slot that the block writes into.
        val result = arrayOf<FileUploadQueueHeader?>(null)

        service.whileTry {
            result[0] = service.getCdb()!!.getData(
                FileUploadQueueHeader::class.java,
                "SELECT * FROM FileUploadQueueHeader ORDER BY CreateDate DESC LIMIT 1"
            )
        }

        return result[0]
    }
}
