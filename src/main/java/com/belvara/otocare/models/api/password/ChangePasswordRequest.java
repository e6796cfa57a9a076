/*
 * Holds the fields of a password change request; AccountMobileID is a primitive long, so it is 0
 * when unset, not null.
 */
package com.belvara.otocare.models.api.password;

public class ChangePasswordRequest {
    public Integer ApplicationID;
    public String Email;
    public long AccountMobileID;
    public String OldPassword;
    public String NewPassword;
}
