package com.belvara.otocare.models.api.payment;

public class PaymentDetailResponse {
    //Mapping the payload from server to these variables.
    public boolean status;
    public String message;
    public boolean isCapture;
    public String PaymentBy;
    /**
     * This is a primitive, so an unset value reads as 0 and cannot be told apart from a real 0.
     */
    public int PayCode;
    public boolean SessionTimeOutF;
}
