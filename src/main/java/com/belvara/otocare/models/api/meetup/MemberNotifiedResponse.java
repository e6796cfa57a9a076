/*
 * Combines meetup-level data (an ID, target type, notify type, radius, and the MU_Lat and MU_Long
 * pair) with one account's ID, name, Lat and Long pair, and modified date. All the coordinates are
 * Strings, and none of them is parsed here.
 */
package com.belvara.otocare.models.api.meetup;

public class MemberNotifiedResponse{
    private long MeetUpID;
    private int TargetTypeID;
    /**
     * This is a second coordinate pair, separate from Lat and Long below; the two pairs are stored
     * and returned independently.
     */
    private String MU_Lat;
    private String MU_Long;
    private int NotifyTypeID;
    private int Radius;
    private long AccountMobileID;
    private String Name;
    private String Lat;
    /**
     * Within this class the simple name Long means this field, so java.lang.Long must be written
     * out in full.
     */
    private String Long;
    private String ModifiedDate;

    public long getMeetUpID() {
        return MeetUpID;
    }

    public void setMeetUpID(long meetUpID) {
        MeetUpID = meetUpID;
    }

    public int getTargetTypeID() {
        return TargetTypeID;
    }

    public void setTargetTypeID(int targetTypeID) {
        TargetTypeID = targetTypeID;
    }

    public String getMU_Lat() {
        return MU_Lat;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the
     * assignment would only write the parameter and leave the field null.
     */
    public void setMU_Lat(String MU_Lat) {
        this.MU_Lat = MU_Lat;
    }

    public String getMU_Long() {
        return MU_Long;
    }

    public void setMU_Long(String MU_Long) {
        this.MU_Long = MU_Long;
    }

    public int getNotifyTypeID() {
        return NotifyTypeID;
    }

    public void setNotifyTypeID(int notifyTypeID) {
        NotifyTypeID = notifyTypeID;
    }

    public int getRadius() {
        return Radius;
    }

    public void setRadius(int radius) {
        Radius = radius;
    }

    public long getAccountMobileID() {
        return AccountMobileID;
    }

    public void setAccountMobileID(long accountMobileID) {
        AccountMobileID = accountMobileID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLong() {
        return Long;
    }

    public void setLong(String aLong) {
        Long = aLong;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
