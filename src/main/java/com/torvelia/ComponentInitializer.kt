package com.torvelia

import android.content.Context

/**
 * Initializes a component.
 */
interface ComponentInitializer {
    /**
     * Called with an Android Context to initialize the component.
     */
    fun initialize(context: Context)
}
