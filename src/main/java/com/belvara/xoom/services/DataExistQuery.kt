package com.belvara.xoom.services

import kotlin.jvm.internal.Ref

class DataExistQuery constructor(val parent: DataExistCheck, val sum: Ref.IntRef, val query: Ref.ObjectRef<String>) : () -> Unit {
    override fun invoke() {
        // The result lands in the ref so the caller sees it.
        sum.element = parent.service.cdb.count(query.element)
    }
}
