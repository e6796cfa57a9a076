/*
 * Abstract result callback whose headers string is one class-wide value that setHeaders overwrites
 * for all subclasses.
 */
package com.vallalio

import com.alvanex.callback.ResultCallback

abstract class RequestHeaders<T> : ResultCallback<T> {
    companion object {
        private var headers: String? = null

        @JvmStatic
        fun setHeaders(headers: String) {
            this.headers = headers
        }
    }
}
