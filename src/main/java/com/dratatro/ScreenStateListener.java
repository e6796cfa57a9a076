/*
 * Defines the callback and integer codes used to report lock-screen state changes.
 */
package com.dratatro;

public interface ScreenStateListener {

    int SCREEN_STATE_NO_MANDATORY_LOCKING = 3;
    int SCREEN_STATE_LOCK = 1;
    int SCREEN_STATE_UNLOCK = 2;

    void onScreenEvent(int eventType);
}
