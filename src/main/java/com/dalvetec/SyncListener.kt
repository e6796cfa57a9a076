package com.dalvetec

/**
 * Marker interface.
 */
interface SyncListener
