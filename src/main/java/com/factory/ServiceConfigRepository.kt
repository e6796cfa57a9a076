package com.factory

import com.app.di.Resource
import com.app.model.ServiceConfig
import com.dralafen.CacheRepository
import com.dralafen.PrefsStore
import com.dralafen.RequestExecutor
import com.alvanex.callback.ThriftCall
import com.evvatro.SdkConfigurationTransaction
import com.evvatro.UserConfigurationTransaction
import com.calveto.PreferenceStore
import com.drarorio.api.v3.definition.services.ServiceConfiguration
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * Implementation of the [ConfigWriter] interface
 * @param metadata A system that tracks transaction and entry metadata
 * @param store A system to store and retrieve cached data from storage
 * @param api A system to invoke network requests in a cache context
 */
class ServiceConfigRepository @Inject constructor(
    metadata: PrefsStore,
    private val store: PreferenceStore,
    private val api: RequestExecutor,
) : CacheRepository<ServiceConfig>(metadata), ConfigWriter {

    /**
     * The same literal "ServiceConfig" is used as the preference key in saveConfig, fromCache and
     * toCache. Renaming only one of them would split reads from writes.
     */
    private val cacheKey: String = "ServiceConfig"

    override fun defaultCacheId(): String = cacheKey

    /** Writes [config] unless it is null, or a config is already cached and [allowOverwrite] is false */
    override suspend fun saveConfig(config: ServiceConfig, allowOverwrite: Boolean) {
        // Presence is checked on the raw stored string, not the parsed config. So a stored value
        // that fromJson cannot parse still blocks a write when allowOverwrite is false.
        if (config != null && (allowOverwrite || store.getString("ServiceConfig") == null)) {
            writeToCache(::toCache, config)
        }
    }

    /**
     * Both this flow and getScopedConfiguration read and write the single "ServiceConfig" entry,
     * so whichever fetch finishes last replaces the other's result.
     */
    override fun getSdkConfiguration(apiKey: String, expiryInMs: Long): Flow<Resource<ServiceConfig>>
    = expiringCache(
        fromCache = ::getCachedConfiguration,
        toCache = ::toCache,
        parameters = SdkConfigurationTransaction(apiKey, null),
        fromNetwork = ::fromNetwork,
        timeout = expiryInMs,
    )

    override fun getScopedConfiguration(scope: String, appVersion: String, expiryInMs: Long): Flow<Resource<ServiceConfig>>
    = expiringCache(
        fromCache = ::getCachedConfiguration,
        toCache = ::toCache,
        parameters = UserConfigurationTransaction(scope, appVersion, null),
        fromNetwork = ::fromNetwork,
        timeout = expiryInMs,
    )

    /** @return The most recently cached service configuration, or null if none could be read */
    override fun getCachedConfiguration() = store.getString("ServiceConfig").let {
        // Returns null both when nothing is stored and when the stored string is not valid JSON.
        ServiceConfigMapper.fromJson(it)
    }

    private fun toCache(data: ServiceConfig)
    = store.putString("ServiceConfig", ServiceConfigMapper.toJson(data))

    private suspend fun fromNetwork(tx: ThriftCall<ServiceConfiguration>) =
        api.fetch(tx).map { it.toDomain() }

}
