/*
 * Inserts the upload headers held in a shared Ref into dbfileupload, with the insert wrapped in
 * whileTry.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileUploadQueueHeader
import kotlin.jvm.internal.Ref

class UploadMigrationDoSaveHeaders(private val savedHeaders: Ref.ObjectRef<MutableList<FileUploadQueueHeader>>) : Function0<Unit> {
    override fun invoke() {
        // The list is taken from the Ref when invoked, not when constructed.
        XFileDownloadUploadHelper.whileTry {XFileDownloadUploadHelper.dbfileupload.insert(savedHeaders.element)}
    }
}
