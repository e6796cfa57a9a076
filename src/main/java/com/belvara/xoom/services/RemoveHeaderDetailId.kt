package com.belvara.xoom.services

internal class RemoveHeaderDetailId(private val service: XFileSilentUploadService): (String) -> Unit {
    override fun invoke(xUserFileId: String) {
        service.whileTry {
            // Single quotes are doubled for the SQL literal. A blank ID hides the header from
            // HeaderRegisteredGetter.
            service.cdb.execute("UPDATE FileUploadQueueDetail SET ID='' WHERE UserFileID='${xUserFileId.replace("'", "''")}'")
            service.cdb.execute("UPDATE FileUploadQueueHeader SET ID='' WHERE UserFileID='${xUserFileId.replace("'", "''")}'")
        }
    }
}
