/*
 * Plain data holder for one policy's upgrade offer: end date, premium and two flags.
 */
package com.belvara.otocare.models.api.upgradepolicy;

public class UpgradePolicy {
    public String policyNo;
    public String EndDateCoverage;
    public double premiumRate;
    public boolean isShow;
    public boolean isValid;
}
