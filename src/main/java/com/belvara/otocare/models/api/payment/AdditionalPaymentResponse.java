package com.belvara.otocare.models.api.payment;

public class AdditionalPaymentResponse {
    //Mapping the payload from server to these variables.
    public boolean status;
    /**
     * Session timeout is reported apart from status; both read false when unset.
     */
    public boolean SessionTimeOutF;
    public String requestedUrl;
    public boolean paidBookStatus;
}
