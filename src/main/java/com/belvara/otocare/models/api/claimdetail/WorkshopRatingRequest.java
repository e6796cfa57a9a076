/*
 * Bundles identifiers, a date string, two Integer rates that stay null if unset, and a comment.
 */
package com.belvara.otocare.models.api.claimdetail;

public class WorkshopRatingRequest {

    public String WorkshopID;
    public String CustomerID;
    public String SpkNo;
    public String ProgressDate;
    public Integer RepairRate;
    public Integer ServiceRate;
    public String Comment;
}
