package com.belvara.xoom.services

import com.belvara.xoom.Interfaces
import com.belvara.xoom.models.db.Parameters

class StartBody constructor(val parent: StartTask): () -> Unit {
    override fun invoke() {
        parent.service.insertLogInfo("service started!")

        // Loads the send count before the background tasks start. A missing or non-numeric Value
        // throws here.
        parent.service.whileTry({
            var data = parent.service.cdb.getData(Parameters::class.java, "SELECT * FROM Parameters WHERE ID='FileSendCount'")
            parent.service.paramFileSendCount = data.Value!!.toInt()
        })

        parent.service.OnBackground(object : Interfaces.iThread {
            override fun run() {
                parent.service.clearStatusLog()
            }
        })

        // The three tasks run in parallel; no order between them is enforced.
        parent.service.OnBackground(object : Interfaces.iThread {
            override fun run() {
                parent.service.registration()
            }
        })

        parent.service.OnBackground(object: Interfaces.iThread{
            override fun run() {
                parent.service.worker()
            }
        })
    }
}
