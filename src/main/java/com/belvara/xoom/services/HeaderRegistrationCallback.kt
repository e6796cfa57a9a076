package com.belvara.xoom.services

import com.belvara.xoom.services.models.FileUploadQueueHeader

/**
 * Fills a (FileUploadQueueHeader) -> Unit slot where no action is wanted.
 */
internal object HeaderRegistrationCallback : (FileUploadQueueHeader) -> Unit {
    override fun invoke(header: FileUploadQueueHeader) {
        // Intentionally does nothing.
    }
}
