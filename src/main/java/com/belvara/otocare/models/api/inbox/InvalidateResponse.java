/*
 * Holds a status string and a message string, each with a direct getter and setter; both stay null
 * until they are set.
 */
package com.belvara.otocare.models.api.inbox;

public class InvalidateResponse {

    private String Status;
    private String Message;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

}
