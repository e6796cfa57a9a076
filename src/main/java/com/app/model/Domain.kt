package com.app.model

/**
 * A list of domain items kept in one cache entry: read as the list it holds.
 */
class Domain<T>(items: List<T>) : ConfigItem, List<T> by items
