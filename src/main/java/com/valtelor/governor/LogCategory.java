/*
 * Defines two constants naming log categories: UPLOAD and JOURNEYLOGGING.
 */
package com.valtelor.governor;

public enum LogCategory {
    UPLOAD,
    JOURNEYLOGGING
}
