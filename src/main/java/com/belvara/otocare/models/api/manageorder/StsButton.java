/*
 * Holds one order's status and button data as public fields; MessageID here is a String next to
 * MessageEN, unlike the long MessageID in MessageResponse.
 */
package com.belvara.otocare.models.api.manageorder;

public class StsButton {
    public String OrderNo;
    public String OrderStatusCode;
    public String OrderStatusDescription;
    public String Button;
    public String MessageEN;
    public String MessageID;
    public int BatchProcessPending;
    public int ManageOrderID;
}
