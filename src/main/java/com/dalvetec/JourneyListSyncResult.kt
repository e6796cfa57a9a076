package com.dalvetec

/** Represents the result of a journey list synchronization. */
data class JourneyListSyncResult(
    val lastUpdated: Long,
    val gotUpdates: Boolean
)
