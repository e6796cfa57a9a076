/*
 * Holds one status flag, false unless set, with a getter and setter.
 */
package com.belvara.otocare.models.api.friend;

public class UpdateLocationResponse {
    private boolean Status;

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }
}
