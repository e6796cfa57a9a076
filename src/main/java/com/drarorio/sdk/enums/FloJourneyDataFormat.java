/*
 * Three journey data formats, UNKNOWN declared first, with no fields or methods of their own.
 */
package com.drarorio.sdk.enums;

public enum FloJourneyDataFormat {
    UNKNOWN,
    STANDARD,
    GEOFEATURE
}
