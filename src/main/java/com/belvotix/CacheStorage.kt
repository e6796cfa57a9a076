/*
 * Wraps ApiCacheStorage for legacy entries under one fixed key prefix: load reads through
 * readLegacy, and store calls remove.
 */
package com.belvotix

import android.content.Context
import com.vallarex.ApiCacheItem
import com.vallarex.ApiCacheStorage
import java.io.Serializable

class CacheStorage(context: Context) : ApiCacheStorage(context) {
    fun store(cache: ApiCacheItem<*>) {
        remove("com.drarorio.core.apicacher.", cache)
    }

    fun <T : Serializable> load(cache: ApiCacheItem<T>): T? = readLegacy("com.drarorio.core.apicacher.", cache)
}
