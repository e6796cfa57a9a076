/*
 * Loads from dbxoom every upload queue detail row whose UserFileID matches the given header.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileUploadQueueDetail
import com.belvara.xoom.services.models.FileUploadQueueHeader

object UploadMigrationGetDetails : Function1<FileUploadQueueHeader, List<FileUploadQueueDetail>> {
    override fun invoke(header: FileUploadQueueHeader): List<FileUploadQueueDetail> {
        // Returned unchanged, and still empty, if whileTry never runs the assignment.
        var details: List<FileUploadQueueDetail> = ArrayList()
        XFileDownloadUploadHelper.whileTry {
            // Quotes are doubled so the ID stays one SQL literal, for example a'b becomes 'a''b';
            // a null ID is concatenated as the text null.
            details = XFileDownloadUploadHelper.dbxoom.getDataList(FileUploadQueueDetail::class.java,
                "SELECT * FROM FileUploadQueueDetail WHERE UserFileID='" + header.UserFileID?.replace("'", "''") + "'")
        }
        return details
    }
}
