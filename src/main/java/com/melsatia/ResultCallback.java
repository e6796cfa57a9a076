/*
 * Declares a single callback that receives a DsdEvent together with an untyped Object payload.
 */
package com.melsatia;

import com.velrovik.DsdEvent;

public interface ResultCallback {

    void onResult(DsdEvent event, Object data);
}
