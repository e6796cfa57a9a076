/*
 * Thirteen travel modes; NONE is the default TagInfo uses for both tag types.
 */
package com.app.model

enum class TravelMode {
    NONE,
    CAR,
    BUS,
    PASSENGER,
    TRAIN,
    BOAT,
    PLANE,
    BIKE,
    WALKING,
    PERSONAL,
    OTHER,
    MOTORCYCLE,
    TAXI
}
