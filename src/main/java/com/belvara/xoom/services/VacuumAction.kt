package com.belvara.xoom.services

class VacuumAction constructor(val parent: InsertLogCleanup): () -> Unit{
    override fun invoke() {
        // Reclaims the file space left behind by deleted log rows.
        parent.service.cdb.execute("VACUUM")
    }
}
