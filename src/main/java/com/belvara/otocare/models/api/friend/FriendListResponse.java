/*
 * Describes one friend entry: link and account IDs, requester and status codes, name, image and
 * phone, the last known position, and login and location-sharing flags. Every field is private
 * with a matching getter and setter. Primitive fields default to 0 or false when the source leaves
 * them unset.
 */
package com.belvara.otocare.models.api.friend;

public class FriendListResponse {

    private long AccountMobileFriendID, AccountMobileID, FriendAccountMobileID, ImageOfAccountMobileID;
    /**
     * Both are int codes rather than booleans, and getIsRequester returns the raw value, so
     * callers interpret it, for example zero against non-zero.
     */
    private int FriendStatusID, IsRequester;
    /**
     * A field named Long obscures java.lang.Long as a simple name in expressions inside this
     * class. The coordinates are strings, so parsing happens outside.
     */
    private String Name, LastModified,ImageURL,PhoneNumber, Lat, Long, Location;
    /**
     * The is-prefixed getters below drop the Is from these field names, for example isLogin
     * returns IsLogin and isShowLocation returns IsShowLocation.
     */
    private boolean Status, IsLogin,IsShowLocation;

    public long getAccountMobileFriendID() {
        return AccountMobileFriendID;
    }

    public void setAccountMobileFriendID(long accountMobileFriendID) {
        AccountMobileFriendID = accountMobileFriendID;
    }

    public long getAccountMobileID() {
        return AccountMobileID;
    }

    public void setAccountMobileID(long accountMobileID) {
        AccountMobileID = accountMobileID;
    }

    public long getFriendAccountMobileID() {
        return FriendAccountMobileID;
    }

    public void setFriendAccountMobileID(long friendAccountMobileID) {
        FriendAccountMobileID = friendAccountMobileID;
    }

    public int getIsRequester() {
        return IsRequester;
    }

    public void setIsRequester(int isRequester) {
        IsRequester = isRequester;
    }

    public int getFriendStatusID() {
        return FriendStatusID;
    }

    public void setFriendStatusID(int friendStatusID) {
        FriendStatusID = friendStatusID;
    }

    public long getImageOfAccountMobileID() {
        return ImageOfAccountMobileID;
    }

    public void setImageOfAccountMobileID(long imageOfAccountMobileID) {
        ImageOfAccountMobileID = imageOfAccountMobileID;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    /**
     * Returns the longitude string field, not a value of the wrapper type.
     */
    public String getLong() {
        return Long;
    }

    public void setLong(String aLong) {
        Long = aLong;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public String getLastModified() {
        return LastModified;
    }

    public void setLastModified(String lastModified) {
        LastModified = lastModified;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isLogin() {
        return IsLogin;
    }

    public void setLogin(boolean login) {
        IsLogin = login;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public boolean isShowLocation() {
        return IsShowLocation;
    }

    public void setShowLocation(boolean showLocation) {
        IsShowLocation = showLocation;
    }
}
