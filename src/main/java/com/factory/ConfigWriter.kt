/*
 * Extends ConfigSource with a suspending save that takes a ServiceConfig and an overwrite flag.
 */
package com.factory

import com.app.model.ServiceConfig
import com.dalvetec.ConfigSource

interface ConfigWriter : ConfigSource {
    suspend fun saveConfig(config: ServiceConfig, allowOverwrite: Boolean)
}
