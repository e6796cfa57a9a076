/*
 * Reports whether a policy can be renewed, with its premium rate and its period-end text.
 */
package com.belvara.otocare.models.api.renewal;

public class ValidRenew {
    public double premiumRate;
    public boolean isValid;
    public String policyNo;
    public String periodTo;
}
