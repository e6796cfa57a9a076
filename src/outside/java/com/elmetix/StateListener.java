package com.elmetix;

/**
 * Receives a single on/off flag. LocationThread uses it to switch the cell-location fallback.
 */
public interface StateListener {

    void onStateChanged(boolean enabled);
}
