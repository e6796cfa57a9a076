package com.belvara.xoom.services

import com.belvara.xoom.services.models.FileUploadQueueHeader

/**
 * Returns the oldest header by CreateDate whose ID is not empty, or null when none match.
 */
internal class HeaderRegisteredGetter(private val service: XFileSilentUploadService) : () -> FileUploadQueueHeader? {
    override fun invoke(): FileUploadQueueHeader? {
        var header: FileUploadQueueHeader? = null
        service.whileTry {
            header = service.cdb.getData(
                FileUploadQueueHeader::class.java,
                "SELECT * FROM FileUploadQueueHeader WHERE ID != '' ORDER BY CreateDate ASC LIMIT 1"
            )
        }
        return header
    }
}
