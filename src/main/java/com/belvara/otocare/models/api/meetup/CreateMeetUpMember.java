/*
 * Holds one friend account's String status and message along with its long account ID. The fields
 * match MeetUpMemberStatus, but the two types are unrelated, so a list of one cannot be assigned
 * to a list of the other.
 */
package com.belvara.otocare.models.api.meetup;

public class CreateMeetUpMember{
    private String Status;
    private String Message;
    private long FriendAccountMobileID;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public long getFriendAccountMobileID() {
        return FriendAccountMobileID;
    }

    public void setFriendAccountMobileID(long friendAccountMobileID) {
        FriendAccountMobileID = friendAccountMobileID;
    }
}
