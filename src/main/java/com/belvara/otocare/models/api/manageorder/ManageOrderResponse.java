/*
 * Holds a status, a message, an order number and an int data field as public fields.
 */
package com.belvara.otocare.models.api.manageorder;

public class ManageOrderResponse {

    public boolean status;
    public String message;
    public String NoOrder;
    public int data;
}
