/*
 * Holds Success data with a cache policy source, or an Error; onSuccess and onError act only on
 * their matching case and return this for chaining.
 */
package com.app.di

sealed class DataResult<out T> {
    data class Success<out T>(val data: T, val source: CachePolicy = CachePolicy.UNSPECIFIED) : DataResult<T>()

    data class Error<out T>(val error: Throwable) : DataResult<T>()

    suspend fun onSuccess(action: suspend (T) -> Unit): DataResult<T> {
        if (this is Success) action(data)
        return this
    }

    suspend fun onError(action: suspend (Throwable) -> Unit): DataResult<T> {
        if (this is Error) action(error)
        return this
    }
}
