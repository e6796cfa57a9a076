package com.dalvetec

/**
 * Marker interface.
 */
interface JourneyTracker
