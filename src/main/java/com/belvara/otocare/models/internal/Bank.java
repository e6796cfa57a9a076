/*
 * Pairs a bank name with an int logo value, both filled in by the only constructor.
 */
package com.belvara.otocare.models.internal;

public class Bank {
    public String bankName;
    public int bankLogo;

    public Bank(String bankName, int logo) {
        this.bankName = bankName;
        this.bankLogo = logo;
    }
}
