package com.drarorio.sdk.internal

import com.di2.openAppScope
import com.app.model.ServiceConfig
import com.dalvetec.ConfigSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Named

/** Basic abstraction over service configuration. */
class ServiceConfigHelper {
    @Inject
    lateinit var repo: ConfigSource

    @Inject
    @Named("RepoCoroutineScope")
    lateinit var repoCoroutineScope: CoroutineScope

    init {
        // Injection runs in init, so repo and repoCoroutineScope are set before any method can use
        // them.
        openAppScope().inject(this)
    }

    /** Returns the current service configuration object to the caller. */
    fun getServiceConfig(): ServiceConfig? = repo.getCachedConfiguration()

    /**
     * Fetches the SDK configuration for [apiKey] in the background and sets [queryComplete]
     * once the fetch has finished. Fire-and-forget.
     */
    fun fetchSdkConfig(apiKey: String, queryComplete: AtomicBoolean) {
        repoCoroutineScope.launch {
            // collect() with no action just drains the flow. The flag is set only after the flow
            // completes, and stays false if it throws.
            repo.getSdkConfiguration(apiKey).collect()
            queryComplete.set(true)
        }
    }
}
