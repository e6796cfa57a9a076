/*
 * Marker interface with no members, visible only within this module.
 */
package com.dralafen

internal interface CacheMarker
