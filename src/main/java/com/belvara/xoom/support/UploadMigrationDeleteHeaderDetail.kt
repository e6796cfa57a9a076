/*
 * Removes one upload header and its detail rows from dbxoom.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileUploadQueueHeader

object UploadMigrationDeleteHeaderDetail : Function1<FileUploadQueueHeader, Unit> {
    override fun invoke(header: FileUploadQueueHeader) {
        // The details are deleted before the header, each in its own whileTry. Quotes are doubled
        // in the SQL literal, so a'b becomes 'a''b'.
        XFileDownloadUploadHelper.whileTry {XFileDownloadUploadHelper.dbxoom.execute("DELETE FROM FileUploadQueueDetail WHERE UserFileID='" + header.UserFileID?.replace("'", "''") + "'")}
        XFileDownloadUploadHelper.whileTry {XFileDownloadUploadHelper.dbxoom.execute("DELETE FROM FileUploadQueueHeader WHERE UserFileID='" + header.UserFileID?.replace("'", "''") + "'")}
    }
}
