package com.belvara.otocare.models.api.Verification;

/**
 * Check of a one-time code; TokenType 1 is an e-mail code, 2 an SMS code. The screen sends the
 * same values as query parameters of API_VALIDATE_TOKEN.
 */
public class ValidateToken {
    private String CustomerID;
    private int ApplicationID;
    private int TokenType;
    private String Token;

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setApplicationID(int applicationID) {
        ApplicationID = applicationID;
    }

    public void setTokenType(int tokenType) {
        TokenType = tokenType;
    }

    public void setToken(String token) {
        Token = token;
    }
}
