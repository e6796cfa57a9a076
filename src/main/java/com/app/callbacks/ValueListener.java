/*
 * Callback that receives a single int value through onValue and returns nothing.
 */
package com.app.callbacks;

public interface ValueListener {
    void onValue(int value);
}
