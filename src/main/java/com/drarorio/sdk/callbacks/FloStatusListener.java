/*
 * Callback interface whose one method, onDeauthorized, takes no arguments and returns nothing.
 */
package com.drarorio.sdk.callbacks;

public interface FloStatusListener {

    void onDeauthorized();
}
