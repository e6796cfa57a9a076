/*
 * Holds a single boxed Count, which stays null until something assigns it.
 */
package com.belvara.otocare.models.internal;

public class AvailabilityReminder {
    public Integer Count;
}
