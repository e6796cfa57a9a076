package com.belvara.xoom.services

class InsertLogCleanup constructor(val service: XFileSilentUploadService, val maxData: Int, val saveData:Int):() -> Unit{
    override fun invoke() {
        var count = service.cdb.count("SELECT COUNT(*) FROM XFileUploadLog")

        if(count > maxData)
        {
            // Becomes the number of oldest rows to delete so about saveData remain, e.g. 1200
            // rows, saveData 500: drop 700.
            count -= saveData

            service.cdb.execute("DELETE FROM XFileUploadLog WHERE Date IN (SELECT Date FROM XFileUploadLog ORDER BY Date ASC LIMIT $count)")

            val queueCount = service.cdb.count("SELECT COUNT(*) FROM FileUploadQueueHeader")

            // Vacuum only while the upload queue is empty.
            if(queueCount != null && queueCount == 0)
                service.whileTry(VacuumAction(this))
        }
    }
}
