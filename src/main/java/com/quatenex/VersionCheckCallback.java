package com.quatenex;

/**
 * An asynchronous callback
 *
 */


public interface VersionCheckCallback
{

    /**
     * Called from Transaction onSuccess
     * @param result from Transaction onSuccess
     */
    void onSuccess(VersionInfo result );

    /**
     *
     * Called from Transaction onError
     * @param e from Transaction onError
     */

    void onFailure(Exception e);
}
