/*
 * Request data for fetching a HappyOne URL: name, customer ID, phone number and user identifier.
 */
package com.belvara.otocare.models.api.gardaotodigital;

public class HappyOneURLRequest {

    public String Name;
    public String CustomerID;
    public String PhoneNumber;
    public String UserIdentifier;
}
