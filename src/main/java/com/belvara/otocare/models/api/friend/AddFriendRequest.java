/*
 * Holds the fields of a friend request behind getters and setters: application ID, mode, account
 * ID and target ID.
 */
package com.belvara.otocare.models.api.friend;

public class AddFriendRequest {

    /**
     * Both ints default to 0, so a request built without setMode or setApplicationID carries 0 for
     * them.
     */
    private int applicationID, Mode;
    private String AccountMobileID, ID;

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    public int getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }

    public String getAccountMobileID() {
        return AccountMobileID;
    }

    public void setAccountMobileID(String accountMobileID) {
        AccountMobileID = accountMobileID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
