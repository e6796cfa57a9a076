package com.belvara.xoom.services

/**
 * Counts every header, including those whose ID was blanked.
 */
internal class HaveHeaderChecker(private val service: XFileSilentUploadService) : () -> Boolean {
    override fun invoke(): Boolean {
        var key = false
        service.whileTry {
            key = service.cdb.count("SELECT COUNT(*) FROM FileUploadQueueHeader") > 0
        }
        return key
    }
}
