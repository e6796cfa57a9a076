/*
 * Preference keys, each paired with the Class of its value as returned by getType; all three
 * declared keys use Boolean.
 */
package com.drarorio.sdk.enums;

public enum FloPreferenceKey {
    MOBILE_UPLOAD(Boolean.class),
    JOURNEY_DETECTION(Boolean.class),
    VERBOSE_LOGGING(Boolean.class),
    ;
    private Class preferenceType;
    FloPreferenceKey(Class preferenceType) {
        this.preferenceType = preferenceType;
    }
    public Class getType() { return preferenceType; }
}
