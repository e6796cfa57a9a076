/*
 * Provides a header uploader function whose invoke does nothing with the header.
 */
package com.belvara.xoom.services

import com.belvara.xoom.services.models.FileUploadQueueHeader

object NoOpDetailUploader : Function1<FileUploadQueueHeader, Unit> {
    override fun invoke(model: FileUploadQueueHeader) {
    }
}
