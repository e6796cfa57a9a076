package com.drarorio.api.v3.definition.deserial

import java.io.Serializable

/**
 * A map point as old file caches hold it: vallarex.FileCache reads the serialized
 * services.LatLon of those caches under this name (ByteArrayPatcher).
 */
data class LatLon(val lat: Double, val lon: Double) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
