/*
 * Holds the account ID, officer coordinates as strings, the request ID and an Enums.GASIStatus
 * value for one request.
 */
package com.belvara.otocare.models.api.emergencyassistance;

import com.belvara.otocare.codes.Enums;

public class EmergencyRequestResult {
    public String AccountMobileID;
    public String OfficerLat;
    public String OfficerLong;
    public String RequestID;
    public Enums.GASIStatus RequestStatus;
}
