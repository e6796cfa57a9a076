/*
 * Declares an injectable cache repository of ConfigItem entries, built on CacheRepository with
 * PrefsStore metadata, that also implements SyncListener.
 */
package com.di

import com.app.model.ConfigItem
import com.dralafen.CacheRepository
import com.dralafen.PrefsStore
import com.dralafen.RequestExecutor
import com.dalvetec.SyncListener
import com.drarorio.repository.internal.RepositoryDb
import javax.inject.Inject

/**
 * Data source for smart tag entries.
 */
class SmartTagsDataSource @Inject constructor(
    metadata: PrefsStore,
    private val db: RepositoryDb,
    private val api: RequestExecutor
) : CacheRepository<ConfigItem>(metadata), SyncListener {

    /**
     * Supplies "SmartTags" as the default cache id for this repository.
     */
    override fun defaultCacheId() = "SmartTags"
}
