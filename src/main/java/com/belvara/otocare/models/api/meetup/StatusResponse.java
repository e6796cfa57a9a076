/*
 * Holds just a boolean outcome, which reads false until it is set.
 */
package com.belvara.otocare.models.api.meetup;

public class StatusResponse{
    private boolean Status;

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }
}
