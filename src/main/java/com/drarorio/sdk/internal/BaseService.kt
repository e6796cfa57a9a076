package com.drarorio.sdk.internal

import com.galnezo.service.FloSdkServiceImpl
import com.drarorio.sdk.enums.FloErrorCode
import com.drarorio.sdk.exceptions.FloInvalidStateException

/** Basic abstraction over SDK-exposed services. */
abstract class BaseService
{
    // @JvmField exposes this as a plain field to Java subclasses, with no getter or setter.
    @JvmField
    protected var service: FloSdkServiceImpl? = null

    /**
     * Returns the journey ID of the service's log manager while it is retrying.
     * Returns "" otherwise
     */
    protected fun getConfigString(): String = service?.core?.logManager?.let { if (it.isRetrying) { it.journeyId } else { null } } ?: ""

    /**
     * Returns the current service instance if set, throws User-Facing Exception if the service
     * hasn't been correctly initialised yet
     */
    @Throws(FloInvalidStateException::class)
    protected fun getService(): FloSdkServiceImpl {
        // A missing service becomes SERVICE_NOT_READY, so callers get a user-facing error instead
        // of a null.
        return service ?: throw FloInvalidStateException(FloErrorCode.SERVICE_NOT_READY)
    }

    /**
     * Set the service instance for this service.
     *
     * @param service the implementation of the SDK to be used by this service.
     */
    open fun setService(service: FloSdkServiceImpl?) {
        this.service = service
    }

    /** Clears internal references. */
    open fun clearService() {
        // From here on, getService throws until setService is called again.
        service = null
    }
}
