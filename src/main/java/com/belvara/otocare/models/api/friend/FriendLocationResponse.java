/*
 * Holds one account's position as latitude, longitude and location strings, a modified-date
 * string, and login and location-sharing flags, each behind a getter and setter.
 */
package com.belvara.otocare.models.api.friend;

public class FriendLocationResponse {

    private long AccountMobileID;
    /**
     * Long here is a field name, so inside this class the bare name in an expression means this
     * string, not java.lang.Long.
     */
    private String Lat, Long,Location, ModifiedDate;
    private boolean IsLogin,IsShowLocation;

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

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public boolean isShowLocation() {
        return IsShowLocation;
    }

    public void setShowLocation(boolean showLocation) {
        IsShowLocation = showLocation;
    }
}
