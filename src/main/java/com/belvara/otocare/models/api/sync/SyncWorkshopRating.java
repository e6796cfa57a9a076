/*
 * Plain data holder for one workshop rating, with separate service and repair scores and a
 * comment.
 */
package com.belvara.otocare.models.api.sync;

public class SyncWorkshopRating {

    public int WorkshopRatingID;
    public String WorkshopID;
    public String RatingDate;
    public String Comment;
    public int WorkshopServiceRate;
    public int WorkshopRepairRate;
    public String spk_no;
    public String ProgressDate;
}
