/*
 * Marks the shared data-listener contract for internal use in this package.
 */
package com.melvovik.listener

import com.drarorio.sdk.callbacks.FloDataListener

internal interface DataCallback<T> : FloDataListener<T>
