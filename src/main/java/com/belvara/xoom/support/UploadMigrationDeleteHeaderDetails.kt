/*
 * Applies the injected delete function to each upload header held in a shared reference.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileUploadQueueHeader
import kotlin.jvm.internal.Ref

class UploadMigrationDeleteHeaderDetails(
    private val savedHeaders: Ref.ObjectRef<MutableList<FileUploadQueueHeader>>,
    private val deleteHeaderDetail: (FileUploadQueueHeader) -> Unit) : Function0<Unit> {
    override fun invoke() {
        // element is read at call time, so the list used is whatever the Ref holds at that moment.
        for (header in savedHeaders.element) deleteHeaderDetail(header)
    }
}
