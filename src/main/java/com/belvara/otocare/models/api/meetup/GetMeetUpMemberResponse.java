/*
 * Pairs a meetup ID with one account's details: account and friend IDs as longs, name, image URL
 * and phone number as Strings, flags that mix int and boolean types, and created and modified
 * dates as unparsed Strings.
 */
package com.belvara.otocare.models.api.meetup;

public class GetMeetUpMemberResponse{

    private long MeetUpID;
    private long AccountMobileID;
    private String Name;
    private String ImageURL;
    /**
     * This flag is an int while IsAdmin and IsNotify below are booleans, so it cannot be used
     * directly as a condition and must be compared to a number.
     */
    private int IsRequester;
    private int FriendStatusID;
    /**
     * Its accessors are isAdmin and setAdmin, so bean-style introspection sees a property named
     * admin rather than IsAdmin.
     */
    private boolean IsAdmin;
    private boolean IsNotify;
    private boolean Status;
    /**
     * The dates stay as raw Strings with no parsing or format check, so any date arithmetic must
     * parse them first.
     */
    private String CreatedDate;
    private String ModifiedDate;
    private String PhoneNumber;
    /**
     * This long is stored separately from AccountMobileID, and both read 0 until they are set.
     */
    private long AccountMobileFriendID;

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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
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

    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public boolean isNotify() {
        return IsNotify;
    }

    public void setNotify(boolean notify) {
        IsNotify = notify;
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

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public long getAccountMobileFriendID() {
        return AccountMobileFriendID;
    }

    public void setAccountMobileFriendID(long accountMobileFriendID) {
        AccountMobileFriendID = accountMobileFriendID;
    }
}
