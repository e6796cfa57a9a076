package com.di2

/**
 * Marker type with no members. Its instance is bound by installCoreModules.
 */
interface CollectorStateProvider
