package com.dralafen

import com.app.di.CachePolicy
import com.app.di.Resource

/**
 * A wrapper for the outcome of a service request, with one of the following states:
 * * [Success] (returned from a service request)
 * * [Failure] (an error state representing that the service request failed,
 * e.g. a Thrift exception)
 */
sealed class Outcome<out T> {
   data class Success<T>(val data: T) : Outcome<T>()
   data class Failure<T>(val error: Throwable) : Outcome<T>()

   /**
    * Success is always tagged FROM_NETWORK because an Outcome comes from a service request; errors
    * keep their original throwable.
    */
   fun <V> map(transform: (T) -> V): Resource<V> =
      when (this) {
         is Success -> Resource.Success(transform(data), CachePolicy.FROM_NETWORK)
         is Failure -> Resource.Error(error)
      }
}
