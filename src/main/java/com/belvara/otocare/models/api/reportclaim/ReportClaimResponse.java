/*
 * Holds a success flag, an error message and a ReportClaimResult.
 */
package com.belvara.otocare.models.api.reportclaim;

public class ReportClaimResponse {
    public boolean isSuccess;
    public String errorMessage;
    public ReportClaimResult result;
}
