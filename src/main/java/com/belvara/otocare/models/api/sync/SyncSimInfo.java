/*
 * Plain data holder for one SimInfo record of a customer, with an expiry date, two image file
 * references, an active flag and timestamps.
 */
package com.belvara.otocare.models.api.sync;

public class SyncSimInfo {

    public String SimInfoID;
    public String CustomerID;
    public String SimTypeID;
    public String ExpiredDate;
    public String SimImgFile1;
    public String SimImgFile2;

    /**
     * 1=Active
     */
    public Integer IsActive;
    /**
     * YYYY-MM-DD HH:MM:SS
     */
    public String DateTimeCreated;
    /**
     * YYYY-MM-DD HH:MM:SS
     */
    public String DateTimeUpdated;
}
