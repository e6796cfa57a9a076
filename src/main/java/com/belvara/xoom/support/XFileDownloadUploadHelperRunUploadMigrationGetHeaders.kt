/*
 * Fetches the newest upload-queue headers, at most getHeaderLimit of them, ordered by CreateDate
 * descending.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileUploadQueueHeader

class XFileDownloadUploadHelperRunUploadMigrationGetHeaders(private val getHeaderLimit: Int) :
    () -> MutableList<FileUploadQueueHeader> {
    override operator fun invoke(): MutableList<FileUploadQueueHeader> {
        // Starts empty, so the caller gets an empty list if the query inside whileTry never
        // assigns a result.
        var headers = mutableListOf<FileUploadQueueHeader>()
        XFileDownloadUploadHelper.whileTry {
            headers = XFileDownloadUploadHelper.dbxoom.getDataList(
                FileUploadQueueHeader::class.java,
                "SELECT * FROM FileUploadQueueHeader ORDER BY CreateDate DESC LIMIT $getHeaderLimit"
            )
        }
        return headers
    }
}
