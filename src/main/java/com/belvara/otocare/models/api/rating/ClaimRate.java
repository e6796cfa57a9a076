/*
 * Identifies one claim to rate by policy, report and claim numbers, plus its location id and name.
 */
package com.belvara.otocare.models.api.rating;

public class ClaimRate {
    public String PolicyNo;
    public String ReportNo;
    public String ClaimNo;
    public String ClaimLocationID;
    public String ClaimLocationEN;
}
