/*
 * Carries only a String status and a String message; nothing here validates or interprets either
 * value.
 */
package com.belvara.otocare.models.api.meetup;

public class SetMeetUpAdminResponse{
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
