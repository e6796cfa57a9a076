/*
 * Inserts the download queue headers given at construction into dbfiledownload when invoked, with
 * the insert wrapped in whileTry.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileDownloadQueueHeader

class DownloadMigrationDoSaveHeaders(private val savedHeaders: List<FileDownloadQueueHeader>) : Function0<Unit> {
    override fun invoke() {
        XFileDownloadUploadHelper.whileTry { XFileDownloadUploadHelper.dbfiledownload.insert(savedHeaders) }
    }
}
