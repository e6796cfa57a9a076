package com.belvara.xoom.services

import kotlin.jvm.internal.Ref

class QueueCountCheck constructor(val service: XFileSilentUploadService) : () -> Boolean {
    override fun invoke(): Boolean {
        var count = Ref.IntRef()
        count.element = 0
        service.whileTry(QueueCountQuery(this, count))
        // True once 120 or more headers are queued.
        return count.element >= 120
    }
}
