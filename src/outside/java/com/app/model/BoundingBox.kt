package com.app.model

/**
 * Both corners default to LocationInfo2(), so BoundingBox() needs no arguments.
 */
data class BoundingBox(
    val northEast: LocationInfo2 = LocationInfo2(),
    val southWest: LocationInfo2 = LocationInfo2()
) {
    /**
     * An empty companion lets extension functions be called as BoundingBox.name().
     */
    companion object {}
}
