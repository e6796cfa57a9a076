package com.belvara.xoom.services

import kotlin.jvm.internal.Ref

// Memeriksa apakah userFileId sudah ada di antrean upload atau di log status
class DataExistCheck constructor(val service: XFileSilentUploadService):(String) -> Boolean{
    override fun invoke(userFileId: String): Boolean {
        var query = Ref.ObjectRef<String>()
        query.element = "SELECT SUM(COUNT) FROM ( "
        // Doubling single quotes keeps the id inside the SQL string literal.
        query.element += "SELECT COUNT(*) AS COUNT FROM FileUploadQueueHeader WHERE UserFileId='${userFileId.replace("'", "''")}' "
        query.element += "UNION ALL "
        query.element += "SELECT COUNT(*) AS COUNT FROM XFileUploadLogStatus WHERE UserFileId='${userFileId.replace("'", "''")}' "
        query.element += ")"
        var sum = Ref.IntRef()
        // Stays -1 if the query never stores a result, so invoke then returns false.
        sum.element = -1
        service.whileTry(DataExistQuery(this, sum, query))
        // True when the id has rows in either table.
        return sum.element > 0
    }
}
