/*
 * Holds a String status and message, the same shape as DeleteTripResponse, and both are null until
 * set.
 */
package com.belvara.otocare.models.api.meetup;

public class RemoveMeetUpMemberResponse{
    private String Status;
    private String Message;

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
}
