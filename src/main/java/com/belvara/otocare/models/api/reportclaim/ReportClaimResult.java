/*
 * Holds two identifier strings, ReportClaimId and ClaimRequestNumber, as public fields.
 */
package com.belvara.otocare.models.api.reportclaim;

public class ReportClaimResult {
    public String ReportClaimId;
    public String ClaimRequestNumber;
}
