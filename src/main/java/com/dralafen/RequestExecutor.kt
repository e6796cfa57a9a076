/*
 * Contract for running a ThriftCall as a suspending call that returns an Outcome.
 */
package com.dralafen

import com.alvanex.callback.ThriftCall

interface RequestExecutor {
    suspend fun <T> fetch(tx: ThriftCall<T>): Outcome<T>
}
