/*
 * Holds one friend account's result as a String status and message with its long account ID;
 * AddMeetUpMemberResponse keeps a list of these beside its own boolean status.
 */
package com.belvara.otocare.models.api.meetup;

public class MeetUpMemberStatus {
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
