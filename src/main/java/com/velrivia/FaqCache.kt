/*
 * Specializes the expiring cache repository for config items. It uses the fixed id FAQs as its
 * default cache id and as the prefix of its sync-metadata key.
 */
package com.velrivia

import com.app.model.ConfigItem
import com.dralafen.CacheRepository
import com.dralafen.PrefsStore
import com.dralafen.RequestExecutor
import com.dalvetec.SyncMarker
import com.drarorio.repository.internal.RepositoryDb
import javax.inject.Inject

class FaqCache @Inject constructor(
      metadata: PrefsStore, private val db: RepositoryDb, private val api: RequestExecutor)
   : CacheRepository<ConfigItem>(metadata), SyncMarker {

   private val cacheKey = "FAQs"

   override fun defaultCacheId() = cacheKey

}
