package com.dalvetec

/**
 * Marker interface.
 */
interface SyncMarker
