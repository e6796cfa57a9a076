package com.app.model

/**
 * Both corners default to LocationInfo(), so BoundingBox() needs no arguments.
 */
data class BoundingBox(
    val northEast: LocationInfo = LocationInfo(),
    val southWest: LocationInfo = LocationInfo()
) {
    /**
     * An empty companion lets extension functions be called as BoundingBox.name().
     */
    companion object {}
}
