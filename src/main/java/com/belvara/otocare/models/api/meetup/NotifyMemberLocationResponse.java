/*
 * Holds the same eleven location fields as MeetUpMemberLocationResponse plus a notify flag and a
 * name, as a separate and unrelated type. Values are only stored and returned, with no parsing of
 * coordinates or dates and no consistency check between the login flag, the login date and the
 * other fields.
 */
package com.belvara.otocare.models.api.meetup;

public class NotifyMemberLocationResponse {
    private long MeetUpID;
    private long AccountMobileID;
    private boolean IsLogin;
    private String LoginDate;
    private boolean IsShowLocation;
    private String Lat;
    /**
     * Inside this class Long resolves to this String field, since a variable obscures a type of
     * the same simple name, so write java.lang.Long when the wrapper is meant.
     */
    private String Long;
    private String Location;
    private boolean Status;
    private String CreatedDate;
    private String ModifiedDate;

    /**
     * These two fields go beyond those shared with MeetUpMemberLocationResponse, so code
     * converting between the types must fill or drop IsNotify and Name itself; otherwise they stay
     * at false and null.
     */
    private boolean IsNotify;
    private String Name;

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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isNotify() {
        return IsNotify;
    }

    public void setNotify(boolean notify) {
        IsNotify = notify;
    }
}
