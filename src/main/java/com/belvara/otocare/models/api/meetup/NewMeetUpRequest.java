package com.belvara.otocare.models.api.meetup;

/**
 * A new meet-up: its name, photo file name and the friends invited (comma-separated
 * AccountMobileIDs). Same style as EditMeetUpRequest.
 */
public class NewMeetUpRequest {
    private String applicationID;
    private String accountMobileID;
    private String name;
    private String imageURL;
    private String friendAccountMobileIDs;

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public void setAccountMobileID(String accountMobileID) {
        this.accountMobileID = accountMobileID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setFriendAccountMobileIDs(String friendAccountMobileIDs) {
        this.friendAccountMobileIDs = friendAccountMobileIDs;
    }
}
