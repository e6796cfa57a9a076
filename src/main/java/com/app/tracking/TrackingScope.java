/*
 * Three tracking scopes, each carrying an int code from 0 to 2.
 */
package com.app.tracking;

public enum TrackingScope {

    INTERNAL(0),

    EXTERNAL(1),

    INTERNAL_EXTERNAL(2);

    private final int value;

    private TrackingScope(int scope) {
        this.value = scope;
    }

}
