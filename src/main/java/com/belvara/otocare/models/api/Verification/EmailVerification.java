package com.belvara.otocare.models.api.Verification;

/**
 * Request for a one-time code, sent by e-mail (SendBy 1) or SMS (SendBy 2). The screens send the
 * same values as query parameters of API_EMAIL_TOKEN.
 */
public class EmailVerification {
    private String CustomerID;
    private int ApplicationID;
    private String Email;
    private String PhoneNo;
    private int SendBy;

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setApplicationID(int applicationID) {
        ApplicationID = applicationID;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public void setSendBy(int sendBy) {
        SendBy = sendBy;
    }
}
