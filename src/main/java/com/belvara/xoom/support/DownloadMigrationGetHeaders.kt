/*
 * Reads up to 100 download queue headers from dbxoom, newest CreateDate first.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileDownloadQueueHeader

object DownloadMigrationGetHeaders : Function0<List<FileDownloadQueueHeader>> {
    override fun invoke(): List<FileDownloadQueueHeader> {
        // Returns this empty list when whileTry leaves the assignment unrun.
        var headers: List<FileDownloadQueueHeader> = ArrayList()
        XFileDownloadUploadHelper.whileTry {
            // The LIMIT caps one call at 100 rows, so any older headers are not returned.
            headers = XFileDownloadUploadHelper.dbxoom.getDataList(FileDownloadQueueHeader::class.java,
                "SELECT * FROM FileDownloadQueueHeader ORDER BY CreateDate DESC LIMIT 100")
        }
        return headers
    }
}
