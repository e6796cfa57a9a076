/*
 * Gathers email, menu, device, customer and vehicle identifiers plus a SyncCustomerRequest payload
 * for a chatbot URL request.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import com.belvara.otocare.models.api.sync.SyncCustomerRequest;

public class ChatbotURLRequest {

    public String Email;
    public String MENU;
    public String CustomerDeviceID;
    public String CustomerID;
    public String VehicleID;
    public SyncCustomerRequest SyncData;

}
