/*
 * Plain data holder for an event: private fields, each with a getter and setter, and no logic or
 * validation of its own.
 */
package com.belvara.otocare.models.api;

public class EventResponse {

    /**
     * This field is primitive, so it reads 0 until set; ApplicationID behaves the same.
     */
    private long EventID;

    private long ApplicationID;

    /**
     * Accessor names follow each field's exact casing, so TitleId pairs with getTitleId while
     * ContentID pairs with getContentID.
     */
    private String TitleId;

    private String TitleEn;

    private String ContentID;

    private String ContentEn;

    private String Location;

    /**
     * Kept as a String, like Long below, so any numeric use needs parsing first.
     */
    private String Lat;

    /**
     * Inside this class the field name obscures java.lang.Long in expressions. Long.valueOf(x)
     * here would call String.valueOf through this field, so write java.lang.Long for the wrapper
     * type.
     */
    private String Long;

    private String ImageURL;

    private String WebURL;

    /**
     * Start and end dates are stored as raw strings, with no parsing or range check.
     */
    private String StartDate;

    private String EndDate;

    private String CreatedBy;

    private String CreatedDate;

    private String ModifiedBy;

    /**
     * Defaults to false when never set. Its getter uses the is prefix that JavaBeans gives boolean
     * properties.
     */
    private boolean RowStatus;

    private String LastModified;

    private String Telephone;

    public long getEventID() {
        return EventID;
    }

    public void setEventID(long EventID) {
        this.EventID = EventID;
    }

    public long getApplicationID() {
        return ApplicationID;
    }

    public void setApplicationID(long ApplicationID) {
        this.ApplicationID = ApplicationID;
    }

    public String getTitleId() {
        return TitleId;
    }

    public void setTitleId(String TitleId) {
        this.TitleId = TitleId;
    }

    public String getTitleEn() {
        return TitleEn;
    }

    public void setTitleEn(String TitleEn) {
        this.TitleEn = TitleEn;
    }

    public String getContentID() {
        return ContentID;
    }

    public void setContentID(String ContentID) {
        this.ContentID = ContentID;
    }

    public String getContentEn() {
        return ContentEn;
    }

    public void setContentEn(String ContentEn) {
        this.ContentEn = ContentEn;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String Location) {
        this.Location = Location;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String Lat) {
        this.Lat = Lat;
    }

    public String getLong() {
        return Long;
    }

    public void setLong(String Long) {
        this.Long = Long;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String ImageURL) {
        this.ImageURL = ImageURL;
    }

    public String getWebURL() {
        return WebURL;
    }

    public void setWebURL(String WebURL) {
        this.WebURL = WebURL;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public boolean isRowStatus() {
        return RowStatus;
    }

    public void setRowStatus(boolean RowStatus) {
        this.RowStatus = RowStatus;
    }

    public String getLastModified() {
        return LastModified;
    }

    public void setLastModified(String LastModified) {
        this.LastModified = LastModified;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }
}
