/*
 * Bridges a callback-style Thrift call to a coroutine. The callback resumes the given continuation
 * with an Outcome and turns a null result into a Failure, while ThriftCall members are delegated
 * to the wrapped call.
 */
package com.dralafen

import com.app.di.RepositoryException
import com.alvanex.callback.ResultCallback
import com.alvanex.callback.ThriftCall
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumingCallback<T>(
      private val delegate: ThriftCall<T>,
      cont: Continuation<Outcome<T>>
): ResultCallback<T>, ThriftCall<T> by delegate {

   private val continuation = cont

   override fun onSuccess(result: T) {
      if (result != null) {
         continuation.resume(Outcome.Success(result))
      } else {
         continuation.resume(Outcome.Failure(
            RepositoryException("API returned null")
         ))
      }
   }

   override fun onFailure(t: Throwable) {
      continuation.resume(Outcome.Failure(t))
   }
}
