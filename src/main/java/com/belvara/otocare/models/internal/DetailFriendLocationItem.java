package com.belvara.otocare.models.internal;

/** The friend (or meet-up member) whose location the detail map shows, with my own position. */
public class DetailFriendLocationItem {
    private String name;
    private String myLat;
    private String myLong;
    private String friendLat;
    private String friendLong;
    private String friendImageURL;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setMyLat(String myLat) { this.myLat = myLat; }
    public void setMyLong(String myLong) { this.myLong = myLong; }
    public String getFriendLat() { return friendLat; }
    public void setFriendLat(String friendLat) { this.friendLat = friendLat; }
    public String getFriendLong() { return friendLong; }
    public void setFriendLong(String friendLong) { this.friendLong = friendLong; }
    public String getFriendImageURL() { return friendImageURL; }
    public void setFriendImageURL(String friendImageURL) { this.friendImageURL = friendImageURL; }
}
