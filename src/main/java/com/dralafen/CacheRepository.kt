/*
 * Serves a value from a caller-supplied cache and refreshes it from the network when it is missing
 * or older than a timeout, reporting each step as a Flow of Resource values. Freshness is tracked
 * per cache id by a last-sync timestamp in the metadata store. That timestamp is written after
 * each successful store and reset to zero by invalidate. The shorter overloads adapt cache lambdas
 * that take no id to the id-taking versions, using the default id.
 */
package com.dralafen

import com.app.di.CachePolicy
import com.app.di.Resource
import com.app.model.ConfigItem
import com.zenbevex.SimpleTimer.isExpired
import com.zenbevex.Clocks.wallClockMillis
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

abstract class CacheRepository<T: ConfigItem> constructor(
      private val metadata: PrefsStore) {
   abstract fun defaultCacheId(): String

   fun <P> expiringCache(
            fromCache: suspend () -> T?,
            toCache: suspend (T) -> Unit,
            parameters: P,
            fromNetwork: (suspend (P) -> Resource<out T>),
            timeout: Long
   ): Flow<Resource<T>> =
      expiringCache(
         { fromCache() },
         { _, datum -> toCache(datum) },
         parameters, fromNetwork, timeout)


   /**
    * A fresh cached value is emitted on its own. Otherwise any cached value is emitted as stale,
    * then Loading, then the network result, which is written to the cache only when it is a
    * Success.
    */
   fun <P> expiringCache(
            fromCache: suspend (String) -> T?,
            toCache: suspend (String, T) -> Unit,
            parameters: P,
            fromNetwork: (suspend (P) -> Resource<out T>),
            timeout: Long,
            cacheId: String = defaultCacheId()
   ): Flow<Resource<T>> = flow {
      FlowTrace.checkpoint()
      val cached = fromCache(cacheId)
      val isExpired = isStale(cached, timeout, cacheId)

      cached?.let { emit(Resource.Success(
         it,
         if (isExpired) CachePolicy.STALE_CACHE else CachePolicy.FROM_CACHE)
      ) }

      if (!isExpired) {
         FlowTrace.checkpoint()
         return@flow
      }
      emit(Resource.Loading(
         if (cached == null) CachePolicy.NO_CACHE else CachePolicy.STALE_CACHE)
      )

      val network = fromNetwork(parameters)
      if (network is Resource.Success) {
         writeToCache(toCache, network.data, cacheId)
      }

      emit(network)
      FlowTrace.checkpoint()
   }

   private fun isStale(
         cache: T?, timeout: Long, cacheId: String
   ): Boolean {
      // The key joins the cache id with a suffix, so each id keeps its own sync time. A missing
      // key reads as 0.
      val lastSync = metadata.get("$cacheId.last_sync", 0L)
      val now = wallClockMillis()

      // Time can move backwards
      return (cache == null) || ((now < lastSync) || isExpired(
         lastSync, timeout, now)
      )
   }

   protected suspend fun writeToCache(
         toCache: suspend (String, T) -> Unit, value: T,
         cacheId: String = defaultCacheId()
   ) {
      toCache(cacheId, value)
      metadata.put("$cacheId.last_sync", wallClockMillis())
   }

   protected suspend fun writeToCache(
         toCache: suspend (T) -> Unit, value: T
   ) {
      writeToCache({ _, datum -> toCache(datum) }, value)
   }

   fun invalidate(cacheId: String = defaultCacheId()) {
      metadata.put("$cacheId.last_sync", 0L)
   }
}
