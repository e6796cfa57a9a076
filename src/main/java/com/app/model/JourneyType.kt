package com.app.model

/**
 *  Journey type for getting type of journey
 *
 * @see Journey
 */
enum class JourneyType {
    /**
     * A when expression over this enum must handle both values.
     */
    STANDARD,
    GEOFEATURE
}
