/*
 * Immutable record of journey totals (count, distance, duration in milliseconds) plus named
 * numeric scores.
 */
package com.app.model

data class ScoreDetails(val journeyCount:Int,val totalDistance:Double,val totalDurationMs:Long,
        val scores:Map<String,Double>):ConfigItem
