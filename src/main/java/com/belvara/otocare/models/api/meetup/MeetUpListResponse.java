/*
 * Holds one meetup record: its ID, name, image and member count; a target given by type ID,
 * reference ID, name, coordinates, location text and image; notification settings; and a status
 * with dates. Every field starts at Java's default value of 0, false or null, and the accessors
 * only store and return values.
 */
package com.belvara.otocare.models.api.meetup;

public class MeetUpListResponse {

    private long MeetUpID;
    private String Name;
    private String MeetUpImageURL;
    /**
     * The count is a long, so casting it to int for display would truncate any value above
     * 2147483647.
     */
    private long TotalMember;
    /**
     * TargetTypeID, RefID and RefName are independent fields, and nothing here checks that they
     * agree.
     */
    private int TargetTypeID;
    private long RefID;
    private String RefName;
    /**
     * The coordinates are Strings, so numeric use needs parsing, for example
     * Double.parseDouble("12.5"), and that call throws if the field is still null.
     */
    private String Lat;
    /**
     * Inside this class the name Long refers to this field, because a variable obscures a type
     * with the same simple name; write java.lang.Long when the wrapper type is meant.
     */
    private String Long;
    private String Location;
    private String TargetImageURL;
    /**
     * This is a boolean here, while SetMeetUpNotifRequest has an int field of the same name, and
     * Java will not convert between int and boolean implicitly.
     */
    private boolean IsPushNotification;
    /**
     * The radius is a plain int, with no unit or range check in this class.
     */
    private int Radius;
    private int NotifyTypeID;
    private boolean Status;
    /**
     * The created and modified dates are kept as unparsed Strings.
     */
    private String CreatedDate;
    private String ModifiedDate;

    public long getMeetUpID() {
        return MeetUpID;
    }

    public void setMeetUpID(long meetUpID) {
        MeetUpID = meetUpID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMeetUpImageURL() {
        return MeetUpImageURL;
    }

    public void setMeetUpImageURL(String meetUpImageURL) {
        MeetUpImageURL = meetUpImageURL;
    }

    public long getTotalMember() {
        return TotalMember;
    }

    public void setTotalMember(long totalMember) {
        TotalMember = totalMember;
    }

    public int getTargetTypeID() {
        return TargetTypeID;
    }

    public void setTargetTypeID(int targetTypeID) {
        TargetTypeID = targetTypeID;
    }

    public long getRefID() {
        return RefID;
    }

    public void setRefID(long refID) {
        RefID = refID;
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

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getTargetImageURL() {
        return TargetImageURL;
    }

    public void setTargetImageURL(String targetImageURL) {
        TargetImageURL = targetImageURL;
    }

    public boolean isPushNotification() {
        return IsPushNotification;
    }

    public void setPushNotification(boolean pushNotification) {
        IsPushNotification = pushNotification;
    }

    public int getRadius() {
        return Radius;
    }

    public void setRadius(int radius) {
        Radius = radius;
    }

    public int getNotifyTypeID() {
        return NotifyTypeID;
    }

    public void setNotifyTypeID(int notifyTypeID) {
        NotifyTypeID = notifyTypeID;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getRefName() {
        return RefName;
    }

    public void setRefName(String refName) {
        RefName = refName;
    }
}
