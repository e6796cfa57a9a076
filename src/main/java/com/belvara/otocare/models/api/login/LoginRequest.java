/*
 * Collects login fields in a mutable bean whose getters and setters store and return values
 * unchanged. All fields start null except accountTypeID, which starts at 0.
 */
package com.belvara.otocare.models.api.login;

public class LoginRequest {

    private String accountID;

    private String email;

    /**
     * This is an int, so an unset account type reads 0 rather than null, while applicationID is
     * held as a String.
     */
    private int accountTypeID;

    private String applicationID;

    private String password;

    private String clientDeviceID;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public int getAccountTypeID() {
        return accountTypeID;
    }

    public void setAccountTypeID(int accountTypeID) {
        this.accountTypeID = accountTypeID;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientDeviceID() {
        return clientDeviceID;
    }

    /**
     * The parameter is named deviceID but is stored in clientDeviceID, so getClientDeviceID
     * returns it.
     */
    public void setClientDeviceID(String deviceID) {
        this.clientDeviceID = deviceID;
    }
}
