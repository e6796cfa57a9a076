/*
 * Wraps a data listener so that its callbacks run on the looper of the thread that built the
 * wrapper. If there is no listener, the wrapper needs no looper and drops every callback.
 */
package com.melvovik.listener

import android.os.Handler
import android.os.Looper
import com.drarorio.sdk.callbacks.FloDataListener
import com.drarorio.sdk.enums.FloErrorCode
import com.drarorio.sdk.exceptions.FloException
import com.drarorio.sdk.exceptions.FloInvalidParameterException

internal class ThreadedDataListener<T>(private val listener: FloDataListener<T>?) : DataCallback<T> {

    /**
     * The looper is captured once, in the constructor. Building the wrapper with a listener on a
     * thread that has no looper throws FloInvalidParameterException.
     */
    private val handler = listener?.let {
        val looper = Looper.myLooper()
            ?: throw FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Listener thread must have a looper")

        Handler(looper)
    }

    override fun onSuccess(data: T) {
        handler?.post { listener?.onSuccess(data) }
    }

    override fun onError(exception: FloException) {
        handler?.post { listener?.onError(exception) }
    }

}
