package com.belvara.xoom.services

internal class VacuumAndReset(private val service: XFileSilentUploadService) : () -> Unit {
    override fun invoke() {
        service.whileTry { service.cdb.execute("VACUUM") }
        // The counter is reset in memory first, then persisted.
        service.paramFileSendCount = 0
        service.whileTry { service.updateParamFileSendCount() }
    }
}
