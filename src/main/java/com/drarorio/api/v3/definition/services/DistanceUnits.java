/*
 * Thrift enum of distance units whose wire integers are 1 for MILES and 2 for KM.
 */
package com.drarorio.api.v3.definition.services;

import org.apache.thrift.TEnum;

public enum DistanceUnits implements TEnum {
    MILES(1),
    KM(2);
    
    private final int value;

    /**
     * Maps a wire integer back to its constant; any value but 1 or 2 yields null.
     */
    public static DistanceUnits findByValue(int value) {
        if (value == 1) {
            return MILES;
        }
        if (value != 2) {
            return null;
        }
        return KM;
    }

    private DistanceUnits(int value) {
        this.value = value;
    }

    @Override // org.apache.thrift.TEnum
    public int getValue() {
        return this.value;
    }
}
