/*
 * Inserts the download queue details given at construction into dbfiledownload when invoked, with
 * the insert wrapped in whileTry.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileDownloadQueueDetail

class DownloadMigrationDoSaveDetails(private val savedDetails: List<FileDownloadQueueDetail>) : Function0<Unit> {
    override fun invoke() {
        XFileDownloadUploadHelper.whileTry { XFileDownloadUploadHelper.dbfiledownload.insert(savedDetails) }
    }
}
