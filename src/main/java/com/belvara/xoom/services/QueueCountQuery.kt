package com.belvara.xoom.services

import kotlin.jvm.internal.Ref

class QueueCountQuery constructor(val parent: QueueCountCheck, val count: Ref.IntRef): () -> Unit {
    override fun invoke() {
        // Stores the count in the shared ref.
        count.element = parent.service.cdb.count("SELECT COUNT(*) FROM FileUploadQueueHeader")
    }
}
