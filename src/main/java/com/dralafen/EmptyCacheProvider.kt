/*
 * Supplies no cache: provide always returns null, never a CacheMarker.
 */
package com.dralafen

internal object EmptyCacheProvider {
    fun provide(): CacheMarker? = null
}
