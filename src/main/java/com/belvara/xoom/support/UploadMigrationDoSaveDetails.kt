/*
 * Inserts the upload details held in a shared Ref into dbfileupload, with the insert wrapped in
 * whileTry.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileUploadQueueDetail
import kotlin.jvm.internal.Ref

class UploadMigrationDoSaveDetails(private val savedDetails: Ref.ObjectRef<MutableList<FileUploadQueueDetail>>) : Function0<Unit> {
    override fun invoke() {
        // The list is taken from the Ref when invoked, not when constructed.
        XFileDownloadUploadHelper.whileTry {XFileDownloadUploadHelper.dbfileupload.insert(savedDetails.element)}
    }
}
