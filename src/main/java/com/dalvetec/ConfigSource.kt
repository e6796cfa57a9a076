package com.dalvetec

import android.text.format.DateUtils
import com.app.di.Resource
import com.app.model.ServiceConfig
import kotlinx.coroutines.flow.Flow

/**
 * Interface for accessing SDK configuration.
 */
interface ConfigSource {
    /**
     * Retrieves the SDK configuration for a given API key with caching and expiry support.
     * @param apiKey The API key used for the request.
     * @param expiryInMs The expiry time for the cache in milliseconds, defaults to 1 day.
     */
    fun getSdkConfiguration(apiKey: String, expiryInMs: Long = DateUtils.DAY_IN_MILLIS): Flow<Resource<ServiceConfig>>

    /**
     * Retrieves cached SDK configuration.
     */
    fun getCachedConfiguration(): ServiceConfig?

    /**
     * Retrieves scoped SDK configuration based on the provided scope and application version.
     * @param scope The scope of the configuration.
     * @param appVersion The application version.
     * @param expiryInMs The expiry time for the cache in milliseconds.
     */
    fun getScopedConfiguration(scope: String, appVersion: String, expiryInMs: Long): Flow<Resource<ServiceConfig>>
}
