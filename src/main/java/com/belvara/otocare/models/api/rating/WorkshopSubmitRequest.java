/*
 * Request body for submitting a workshop rating, using spk_no where ClaimRateSubmitRequest uses
 * spkNo; every field is a String.
 */
package com.belvara.otocare.models.api.rating;

public class WorkshopSubmitRequest {
    public String CustomerID;
    public String spk_no;
    public String WorkshopID;
    public String WorkshopRate;
    public String Comment;
    public String ProgressDate;
    public String Category;
}
