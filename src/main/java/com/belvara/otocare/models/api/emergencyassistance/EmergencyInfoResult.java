/*
 * Holds the status, officer profile and officer position for one assistance request.
 */
package com.belvara.otocare.models.api.emergencyassistance;

import com.belvara.otocare.codes.Enums;
import com.google.gson.annotations.SerializedName;

public class EmergencyInfoResult {
    /**
     * Gson writes this key as RequestID but also reads RequestId, so either casing fills the
     * field.
     */
    @SerializedName(value = "RequestID", alternate = {"RequestId"})
    public String RequestID;
    public String AccountMobileID;
    public Enums.GASIStatus RequestStatus;
    public GASIOfficerProfile OfficerProfile;
    public String OfficerLat;
    public String OfficerLong;
    public String OfficerAssigned;
    /**
     * Likewise accepts isCancelled or IsCancelled on read, and stays false when the key is absent.
     */
    @SerializedName(value = "isCancelled", alternate = {"IsCancelled"})
    public boolean isCancelled;
}
