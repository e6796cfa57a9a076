/*
 * Request body for submitting a claim rating, where every field, including the rating and date, is
 * a String.
 */
package com.belvara.otocare.models.api.rating;

public class ClaimRateSubmitRequest {
    public String CustomerID;
    public String spkNo;
    public String ClaimLocation;
    public String ClaimRate;
    public String Comment;
    public String ProgressDate;
    public String Category;
}
