/*
 * Journey event kinds with ordinals 0 through 6; reordering the constants changes those ordinals.
 */
package com.drarorio.sdk.enums;

public enum FloJourneyEventType {
    //0
    ACCELERATION,
    //1
    BRAKING,
    //2
    CALL_ENDED,
    //3
    CALL_STARTED,
    //4
    CORNERING_LEFT,
    //5
    CORNERING_RIGHT,
    //6
    UNKNOWN
}
