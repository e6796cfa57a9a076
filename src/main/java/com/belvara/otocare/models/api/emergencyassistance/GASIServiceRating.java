/*
 * Bundles request, customer and vehicle details with an Integer rate that is null if unset, and a
 * comment.
 */
package com.belvara.otocare.models.api.emergencyassistance;

public class GASIServiceRating {
    public String RequestID;
    public String CustomerID;
    public String PoliceNumber;
    public String Category;
    public String Vehicle;
    public Integer ServiceRate;
    public String Comment;

}
