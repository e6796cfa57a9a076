/*
 * Identifies one workshop to rate by policy, report and claim numbers, plus the workshop id and
 * name.
 */
package com.belvara.otocare.models.api.rating;

public class WorkshopRate {
    public String PolicyNo;
    public String ReportNo;
    public String ClaimNo;
    public String WorkshopID;
    public String WorkshopName;
}
