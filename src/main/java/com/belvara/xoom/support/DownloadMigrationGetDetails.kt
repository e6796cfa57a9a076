/*
 * Loads from dbxoom every download queue detail row whose UserFileID matches the given header,
 * giving the caller one header's details.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileDownloadQueueDetail
import com.belvara.xoom.services.models.FileDownloadQueueHeader

object DownloadMigrationGetDetails : Function1<FileDownloadQueueHeader, List<FileDownloadQueueDetail>> {
    override fun invoke(header: FileDownloadQueueHeader): List<FileDownloadQueueDetail> {
        // Starts empty, so if whileTry never runs the assignment, the caller gets an empty list.
        var details: List<FileDownloadQueueDetail> = ArrayList()
        XFileDownloadUploadHelper.whileTry {
            // Each quote is doubled to build the SQL literal, so O'Neil becomes 'O''Neil'; a null
            // UserFileID is concatenated as the text null.
            details = XFileDownloadUploadHelper.dbxoom.getDataList(FileDownloadQueueDetail::class.java,
                "SELECT * FROM FileDownloadQueueDetail WHERE UserFileID='" + header.UserFileID?.replace("'", "''") + "'")
        }
        return details
    }
}
