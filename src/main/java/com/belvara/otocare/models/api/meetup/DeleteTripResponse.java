/*
 * Holds a String status and a String message; both are null until set, and nothing here checks
 * their values.
 */
package com.belvara.otocare.models.api.meetup;

public class DeleteTripResponse{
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
