package com.belvara.xoom.services

import com.belvara.xoom.Interfaces
import kotlin.jvm.internal.Ref

/**
 * exec is read from the ref at run time, so it may be set after construction.
 */
class StartTask constructor(val service: XFileSilentUploadService, val exec: Ref.ObjectRef<(() -> Unit) -> Unit>):
    Interfaces.iThread {
    override fun run() {
        exec.element.invoke(StartBody(this))
    }
}
