package com.dalvetec

/**
 * Marker interface.
 */
interface JourneyObserver
