/*
 * Describes one search hit: account ID, friend-link ID, requester and friend-status codes, name
 * and image link, each behind a getter and setter.
 */
package com.belvara.otocare.models.api.friend;

public class SearchMemberResponse {
    /**
     * Both IDs are primitive longs, so a friend-link ID the source leaves unset reads as 0, not
     * null.
     */
    private long AccountMobileID, AccountMobileFriendID;
    /**
     * Int codes that their getters return unchanged; they default to 0 when unset.
     */
    private int IsRequester, FriendStatusID;
    private String Name,ImageURL;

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

    public long getAccountMobileFriendID() {
        return AccountMobileFriendID;
    }

    public void setAccountMobileFriendID(long accountMobileFriendID) {
        AccountMobileFriendID = accountMobileFriendID;
    }

}
