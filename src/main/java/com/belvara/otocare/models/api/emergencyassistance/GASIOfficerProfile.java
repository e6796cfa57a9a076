/*
 * Holds an officer's name and image string, and is nested inside EmergencyInfoResult.
 */
package com.belvara.otocare.models.api.emergencyassistance;

public class GASIOfficerProfile {
    public String GASIOfficerName;
    public String GASIOfficerImage;
}
