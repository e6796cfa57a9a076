/*
 * Holds one account's location record within a meetup: a login flag and date, a show-location
 * flag, coordinates and location text as Strings, a status flag, and dates.
 * NotifyMemberLocationResponse repeats these eleven fields and adds two more, but neither type
 * extends the other, so an object of one cannot be passed where the other is expected.
 */
package com.belvara.otocare.models.api.meetup;

public class MeetUpMemberLocationResponse {

    private long MeetUpID;
    private long AccountMobileID;
    private boolean IsLogin;
    /**
     * The login date is independent of IsLogin, and nothing here keeps the two consistent.
     */
    private String LoginDate;
    private boolean IsShowLocation;
    private String Lat;
    /**
     * Inside this class Long names this String field, not java.lang.Long, so the wrapper type
     * needs its full name here.
     */
    private String Long;
    private String Location;
    private boolean Status;
    private String CreatedDate;
    private String ModifiedDate;

    public long getMeetUpID() {
        return MeetUpID;
    }

    public void setMeetUpID(long meetUpID) {
        MeetUpID = meetUpID;
    }

    public long getAccountMobileID() {
        return AccountMobileID;
    }

    public void setAccountMobileID(long accountMobileID) {
        AccountMobileID = accountMobileID;
    }

    public boolean isLogin() {
        return IsLogin;
    }

    public void setLogin(boolean login) {
        IsLogin = login;
    }

    public String getLoginDate() {
        return LoginDate;
    }

    public void setLoginDate(String loginDate) {
        LoginDate = loginDate;
    }

    public boolean isShowLocation() {
        return IsShowLocation;
    }

    public void setShowLocation(boolean showLocation) {
        IsShowLocation = showLocation;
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


}
