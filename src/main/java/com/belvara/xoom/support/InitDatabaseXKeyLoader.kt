/*
 * When invoked, reads XInitialize's private xKey field and keeps it in xkey, which stays null
 * until then.
 */
package com.belvara.xoom.support

import com.belvara.xoom.api.XInitialize
import com.belvara.xoom.api.XKey
import com.belvara.xoom.core.XCore

internal class InitDatabaseXKeyLoader : () -> Unit
{
    var xkey: XKey? = null

    override fun invoke()
    {
        xkey = XCore.Utils.getValuePrivateField(null, XInitialize::class.java, "xKey") as XKey?
    }
}
