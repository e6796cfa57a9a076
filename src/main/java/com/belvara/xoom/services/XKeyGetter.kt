package com.belvara.xoom.services

import com.belvara.xoom.api.XInitialize
import com.belvara.xoom.api.XKey
import com.belvara.xoom.core.XCore
import kotlin.jvm.internal.Ref

@Suppress("UNCHECKED_CAST")
//Digunakan untuk mengambil private field xkey
internal class XKeyGetter constructor(val xkey: Ref.ObjectRef<XKey?>): () -> Unit {
    override fun invoke() {
        // Static field read: null receiver. The ref receives null when the field is unset.
        xkey.element = XCore.Utils.getValuePrivateField(null, XInitialize::class.java, "xKey") as XKey?
    }
}
