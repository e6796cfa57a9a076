/*
 * Carries a meetup ID, an account ID, a target given by type ID and reference ID, a position as
 * latitude, longitude and location Strings, and a device ID. MeetUpListResponse holds matching
 * data under the names TargetTypeID, RefID, Lat, Long and Location, so copying between them needs
 * field-by-field mapping.
 */
package com.belvara.otocare.models.api.meetup;

public class SetTripMeetUpRequest{
    private long meetUpID;
    private long accountMobileID;
    private int targetTypeID;
    private long refID;
    private String latitude;
    /**
     * Unlike the other fields, longitude and location are public, so they can be assigned directly
     * as well as through their setters; both routes write the same field.
     */
    public String longitude;
    public String location;
    /**
     * This name starts with a capital letter while the other fields here are lowercase, and
     * wherever field names serve as keys, that casing carries over.
     */
    private long AccountMobileDeviceID;

    public long getMeetUpID() {
        return meetUpID;
    }

    public void setMeetUpID(long meetUpID) {
        this.meetUpID = meetUpID;
    }

    public long getAccountMobileID() {
        return accountMobileID;
    }

    public void setAccountMobileID(long accountMobileID) {
        this.accountMobileID = accountMobileID;
    }

    public int getTargetTypeID() {
        return targetTypeID;
    }

    public void setTargetTypeID(int targetTypeID) {
        this.targetTypeID = targetTypeID;
    }

    public long getRefID() {
        return refID;
    }

    public void setRefID(long refID) {
        this.refID = refID;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getAccountMobileDeviceID() {
        return AccountMobileDeviceID;
    }

    public void setAccountMobileDeviceID(long accountMobileDeviceID) {
        AccountMobileDeviceID = accountMobileDeviceID;
    }
}
