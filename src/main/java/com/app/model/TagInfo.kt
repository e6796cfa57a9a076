/*
 * Both tagType and autoDetectedTagType default to NONE, and lockDate defaults to null.
 */
package com.app.model

import java.util.Date

data class TagInfo(
    val tagType: TravelMode = TravelMode.NONE,
    val autoDetectedTagType: TravelMode = TravelMode.NONE,
    val lockDate: Date? = null
)
