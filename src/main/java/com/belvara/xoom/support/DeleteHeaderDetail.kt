/*
 * Deletes a queued download's rows by UserFileID, detail rows first and then the header, each
 * statement run through whileTry.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileDownloadQueueHeader
import com.belvara.xoom.support.XFileDownloadUploadHelper.dbxoom
import com.belvara.xoom.support.XFileDownloadUploadHelper.whileTry

/**
 * Single quotes in UserFileID are doubled before going into the SQL literal; a null UserFileID is
 * written as the text null.
 */
internal val DeleteHeaderDetail: (header: FileDownloadQueueHeader) -> Unit = { header ->
    whileTry () { ->
        dbxoom.execute("DELETE FROM FileDownloadQueueDetail WHERE UserFileID='${header.UserFileID?.replace("'", "''")}'")
    }

    whileTry () { ->
        dbxoom.execute("DELETE FROM FileDownloadQueueHeader WHERE UserFileID='${header.UserFileID?.replace("'", "''")}'")
    }
}
