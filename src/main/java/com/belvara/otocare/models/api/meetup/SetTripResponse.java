/*
 * Stores a String status and a String message for a trip call; both default to null.
 */
package com.belvara.otocare.models.api.meetup;

public class SetTripResponse{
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
