/*
 * Startup component that calls ProviderInstallerHelper.installProvider with the context it
 * receives.
 */
package com.belvelor

import android.content.Context
import com.torvelia.ComponentInitializer
import javax.inject.Inject

class ContextInitializer @Inject constructor() : ComponentInitializer {
    override fun initialize(context: Context) {
        ProviderInstallerHelper.installProvider(context)
    }
}
