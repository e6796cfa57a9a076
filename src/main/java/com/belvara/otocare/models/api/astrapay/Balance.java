package com.belvara.otocare.models.api.astrapay;

/**
 * The AstraPay balance answer: the balance as text, or failure when the account is not registered.
 */
public class Balance {
    private String balance;
    private boolean failure;

    public String getBalance() {
        return balance;
    }

    public boolean getFailure() {
        return failure;
    }
}
