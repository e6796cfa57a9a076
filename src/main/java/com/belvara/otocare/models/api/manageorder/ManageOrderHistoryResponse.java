/*
 * Holds a status flag, a message and a session-timeout flag as public fields.
 */
package com.belvara.otocare.models.api.manageorder;

public class ManageOrderHistoryResponse {

    public boolean status;
    public String message;
    public boolean SessionTimeOutF;
}
