package com.belvara.otocare.models.api.payment;

/**
 * Unlike ProcessPaymentResponse, result and values here stay raw strings, not nested objects.
 */
public class ProcessPaymentAstraPayResponse {
    //Mapping the payload from server to these variables.
    public boolean status;
    public boolean paidBookStatus;
    public boolean SessionTimeOutF;
    public String requestedUrl;
    public String result;
    public String values;
    public String callbackUrl;
}
