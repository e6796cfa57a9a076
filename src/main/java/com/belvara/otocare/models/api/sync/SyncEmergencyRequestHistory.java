/*
 * Plain data holder for a request's status and the assigned officer's details, with coordinates
 * kept as strings.
 */
package com.belvara.otocare.models.api.sync;

public class SyncEmergencyRequestHistory {

    public String RequestID;
    /**
     * {@link com.belvara.otocare.codes.Codes.EmergencyStatus}
     */
    public int RequestStatus;
    public String OfficerID;
    public String OfficerName;
    public String OfficerImage;
    public String OfficerLat;
    public String OfficerLong;
}
