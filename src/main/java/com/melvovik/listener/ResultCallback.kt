package com.melvovik.listener

import com.drarorio.sdk.callbacks.FloResultListener

/**
 * @hide
 * Internal Interface
 *
 */
internal interface ResultCallback : FloResultListener
