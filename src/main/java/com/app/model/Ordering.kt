package com.app.model

/**
 * Order of a trip out of a total
 * @param order order of trip journey
 * @param outOf total count the order is out of
 * @see Journey
 */
data class Ordering(
     val order: Int,
     val outOf : Int
)
