/*
 * Wraps one policy number string and serves as the element type of PolicyRenewal's list.
 */
package com.belvara.otocare.models.api.renewal;

public class PolicyNo {
    public String policyNo;
}
