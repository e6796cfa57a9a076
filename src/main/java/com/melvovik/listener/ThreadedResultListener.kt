/*
 * Wraps a result listener so that onSuccess and onFailure are posted to the looper of the
 * constructing thread. With a null listener there is no handler and nothing is delivered.
 */
package com.melvovik.listener

import android.os.Handler
import android.os.Looper
import com.drarorio.sdk.callbacks.FloResultListener
import com.drarorio.sdk.enums.FloErrorCode
import com.drarorio.sdk.exceptions.FloException
import com.drarorio.sdk.exceptions.FloInvalidParameterException

internal class ThreadedResultListener(private val listener: FloResultListener?) : ResultCallback {

    /**
     * Looper.myLooper() is read at construction, so the constructing thread must already have a
     * looper.
     */
    private val handler = listener?.let {
        val looper = Looper.myLooper()
            ?: throw FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Listener thread must have a looper")

        Handler(looper)
    }

    override fun onSuccess() {
        handler?.post { listener?.onSuccess() }
    }

    override fun onFailure(exception: FloException) {
        handler?.post { listener?.onFailure(exception) }
    }

}
