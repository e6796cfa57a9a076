/*
 * Describes a legacy cache entry by key alone, for use with CacheStorage. The key is the
 * constructor name, and isLarge returns useFileCache. The entry is never locale dependent, has
 * zero TTL and no request, and it converts to empty bytes and back to null.
 */
package com.belvotix

import com.vallarex.ApiCacheItem
import com.alvanex.callback.ResultCallback
import java.io.Serializable

internal class NamedCache<T : Serializable>(
    private val cacheName: String,
    private val useFileCache: Boolean = false
) : ApiCacheItem<T>() {
    override fun getKey(): String = cacheName

    override fun isLocaleDependent(): Boolean = false

    override fun isLarge(): Boolean {
        createRequest(null)
        getTtl()
        isLocaleDependent()
        return useFileCache
    }

    override fun toBytes(data: T): ByteArray = ByteArray(0)

    override fun fromBytes(bytes: ByteArray): T? = null

    override fun createRequest(extra: Any?): ResultCallback<T>? = null

    override fun getTtl(): Long = 0L
}
