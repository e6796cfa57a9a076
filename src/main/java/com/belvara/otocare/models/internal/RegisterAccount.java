package com.belvara.otocare.models.internal;

/**
 * Body of API_REGISTER_URL: a sign-up by e-mail (AccountTypeId 1, the e-mail as AccountId) or by
 * a social account (its id as AccountId, an empty password).
 */
public class RegisterAccount {
    private String email;
    private String password;
    private int accountTypeId;
    private String accountId;
    private int applicationId;
    private String customerId;
    private String name;
    private String clientDeviceId;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccountTypeId(int accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
    }
}
