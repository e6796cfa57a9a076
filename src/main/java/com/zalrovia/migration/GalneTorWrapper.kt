/*
 * Pairs a GalneTor summary with its minimum distance and speed check results.
 */
package com.zalrovia.migration

import com.drarorio.api.v3.definition.services.GalneTor

data class GalneTorWrapper(
    val summary: GalneTor,
    val minDistanceOk: Boolean,
    val minSpeedOk: Boolean
)
