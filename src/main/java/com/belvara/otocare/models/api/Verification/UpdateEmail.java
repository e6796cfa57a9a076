package com.belvara.otocare.models.api.Verification;

/**
 * Request to move an account to a new e-mail address. The screens send the same values as query
 * parameters of API_CEK_UPDATE_EMAIL and API_VALIDATE_EMAIL.
 */
public class UpdateEmail {
    private String CurrentEmail;
    private String NewEmail;
    private int ApplicationID;
    private String Password;

    public void setCurrentEmail(String currentEmail) {
        CurrentEmail = currentEmail;
    }

    public void setNewEmail(String newEmail) {
        NewEmail = newEmail;
    }

    public void setAppplicationID(int applicationID) {
        ApplicationID = applicationID;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
