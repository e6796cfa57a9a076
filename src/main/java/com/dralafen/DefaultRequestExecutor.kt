/*
 * Turns ApiManager's callback-based request sending into a suspending call that resolves to an
 * Outcome. A ResumingCallback wrapped around the suspended continuation resumes the coroutine when
 * the response arrives.
 */
package com.dralafen

import com.api.ApiManager
import com.alvanex.callback.ThriftCall
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

internal class DefaultRequestExecutor @Inject constructor(): RequestExecutor {
    /**
     * fetch always passes true, so phone data is allowed.
     */
    override suspend fun <T> fetch(tx: ThriftCall<T>): Outcome<T> {
        return fetchInternal(tx, true)
    }

    suspend fun <T> fetchInternal(
        tx: ThriftCall<T>,
        canUsePhoneData: Boolean): Outcome<T>
    {
        return suspendCoroutine { outcome: Continuation<Outcome<T>> ->
            ApiManager.sendRequest(ResumingCallback(tx, outcome), canUsePhoneData); }
    }
}
