/*
 * Tracks a value as Success with its cache policy source, Error, or Loading with a reason; map
 * converts only Success data, rebuilding other cases unchanged.
 */
package com.app.di

sealed class Resource<out T> {
    data class Success<out T>(val data: T, val source: CachePolicy) : Resource<T>()

    data class Error<out T>(val error: Throwable) : Resource<T>()

    data class Loading<T>(val reason: CachePolicy = CachePolicy.UNSPECIFIED) : Resource<T>()

    fun <V> map(transform: (T) -> V): Resource<V> =
        when (this) {
            is Success -> Success(transform(data), source)
            is Error -> Error(error)
            is Loading -> Loading(reason)
        }
}
