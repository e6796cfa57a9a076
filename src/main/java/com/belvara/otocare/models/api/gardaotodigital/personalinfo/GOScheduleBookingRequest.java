/*
 * Request carrying a zip code and a city id as strings, extended by GOTimeBookingSlotRequest.
 */
package com.belvara.otocare.models.api.gardaotodigital.personalinfo;

public class GOScheduleBookingRequest {
    public String ZipCode;
    public String CityId;
}
