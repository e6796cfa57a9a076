/*
 * Activity categories used as keys in detected confidence maps.
 */
package com.activity

enum class ActivityType {
    IN_VEHICLE, ON_BICYCLE, ON_FOOT, STILL, UNKNOWN, TILTING, KEY_DOES_NOT_EXIST, WALKING, RUNNING
}
