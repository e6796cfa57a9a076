/*
 * Pushes migrated cache values into the repositories. Each method launches its work in the
 * "RepoCoroutineScope" coroutine scope and returns without waiting for it. If the scope or handler
 * can't be resolved, populateEntries and populateDetails do nothing and report nothing.
 */
package com.belvotix

import com.app.model.ScoreDetails as ScoreDetails2
import com.app.model.ServiceConfig
import com.di2.getInstance
import com.di2.getNamedInstance
import com.di2.openAppScope
import com.factory.ConfigWriter
import com.factory.toDomain
import com.symeria.DiagnosticLogger
import com.beltetro.ScoreDetailsHandler
import com.beltetro.BelteTro
import com.drarorio.api.v3.definition.services.ServiceConfiguration
import com.drarorio.repository.internal.RepositoryDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal object RepoPopulator {
    fun populateServiceConfig(serviceConfig: ServiceConfiguration?, allowOverwrite: Boolean): ServiceConfig? {
        if (serviceConfig != null) {
            val value = serviceConfig.toDomain()
            try {
                // If the scope is missing, !! throws a NullPointerException. That is a
                // RuntimeException, so it is caught and logged below, and the domain value is
                // still returned.
                val coroutineScope = openAppScope().getInstance(CoroutineScope::class.java, "RepoCoroutineScope")
                coroutineScope!!.launch {
                    val configWriter = getInstance(ConfigWriter::class.java)
                    // ConfigWriter is looked up inside the coroutine; if it is absent, the config
                    // is not saved.
                    configWriter?.saveConfig(value, allowOverwrite)
                }
            } catch (e: RuntimeException) {
                DiagnosticLogger.debug("RepoPopulator", "Failed to populate ServiceConfig repo", e)
            }
            return value
        }
        return null
    }

    fun populateEntries(db: RepositoryDb, entries: List<BelteTro>) {
        val coroutineScope = getNamedInstance(CoroutineScope::class.java, name = "RepoCoroutineScope")
        coroutineScope?.launch {
            // syncEntries runs inside the launched coroutine, so callers never see whether it
            // succeeded.
            db.statsDao.syncEntries(entries)
        }
    }

    fun populateDetails(details: ScoreDetails2) {
        val coroutineScope = getNamedInstance(CoroutineScope::class.java, name = "RepoCoroutineScope")
        coroutineScope?.launch {
            val handler = getInstance(ScoreDetailsHandler::class.java)
            handler?.handle(details)
        }
    }
}
