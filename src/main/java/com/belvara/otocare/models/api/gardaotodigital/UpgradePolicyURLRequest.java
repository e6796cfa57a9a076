/*
 * Plain request of five public strings: a policy number plus user, name, phone and customer
 * identifiers.
 */
package com.belvara.otocare.models.api.gardaotodigital;

public class UpgradePolicyURLRequest {
    public String PolicyNo;
    public String UserIdentifier;
    public String Name;
    public String PhoneNumber;
    public String CustomerID;
}
