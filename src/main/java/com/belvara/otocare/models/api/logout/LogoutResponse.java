/*
 * Holds a logout status as a single public string field, null until assigned.
 */
package com.belvara.otocare.models.api.logout;

public class LogoutResponse {

    public String Status;

}
