/*
 * Response with status, message and an array of TimeBookingData slots held in the field named
 * date.
 */
package com.belvara.otocare.models.api.gardaotodigital.personalinfo;

public class GOTimeBookingSlotResponse {
    public boolean status;
    public String message;
    public TimeBookingData[] date;
}
