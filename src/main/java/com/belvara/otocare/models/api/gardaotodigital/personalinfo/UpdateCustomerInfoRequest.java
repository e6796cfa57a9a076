/*
 * Request body that updates customer data for one transaction, identified by transactionGuid. All
 * fourteen fields are strings, including the birthday, gender, the three image fields and both zip
 * or postal codes. Callers therefore turn any number or date into text before sending.
 */
package com.belvara.otocare.models.api.gardaotodigital.personalinfo;

public class UpdateCustomerInfoRequest {
    public String transactionGuid;
    public String customerName;
    public String customerEmail;
    public String customerPhone;
    public String customerAddress;
    public String DeliveryAddress;
    public String customerZipCode;
    public String customerBirthday;
    public String customerGender;
    public String customerIdentityNo;
    public String customerIdentityImage;
    public String customerVehicleRegistrationImage;
    public String customerBSTBImage;
    public String DeliveryPostalCode;
}
