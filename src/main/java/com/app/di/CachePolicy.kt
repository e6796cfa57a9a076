/*
 * Five named cache policy constants, with no data or behaviour attached.
 */
package com.app.di

enum class CachePolicy {
    UNSPECIFIED,

    NO_CACHE,

    FROM_CACHE,

    STALE_CACHE,

    FROM_NETWORK
}
