/*
 * Holds a password change result: a boxed Code, which is null if unset, and a Message.
 */
package com.belvara.otocare.models.api.password;

public class ChangePasswordResponse {

    public Integer Code;
    public String Message;
}
