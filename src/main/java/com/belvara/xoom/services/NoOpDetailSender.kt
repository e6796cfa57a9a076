/*
 * Provides a detail sender that accepts any header and detail pair and does nothing with them.
 */
package com.belvara.xoom.services

import com.belvara.xoom.services.models.FileUploadQueueDetail
import com.belvara.xoom.services.models.FileUploadQueueHeader

internal object NoOpDetailSender : Function2<FileUploadQueueHeader, FileUploadQueueDetail, Unit> {

    override fun invoke(header: FileUploadQueueHeader, detail: FileUploadQueueDetail) {}
}
