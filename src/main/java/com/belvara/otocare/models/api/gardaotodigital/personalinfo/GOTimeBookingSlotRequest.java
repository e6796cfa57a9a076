/*
 * Adds one chosen date string to the inherited zip code and city id.
 */
package com.belvara.otocare.models.api.gardaotodigital.personalinfo;

public class GOTimeBookingSlotRequest extends GOScheduleBookingRequest {
    public String AvailableDate;
}
