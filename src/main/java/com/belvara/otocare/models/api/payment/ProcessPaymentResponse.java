/*
 * Models the reply from processing a payment: status flags, a requested URL, a result object and a
 * values object. The result holds request and response dates, a transaction id and a data object
 * with a result code, message and request URL. The values object holds payment form fields such as
 * amount, goods name, billing details and installment terms. The nested classes are static, so
 * they can be built without an outer instance.
 */
package com.belvara.otocare.models.api.payment;

public class ProcessPaymentResponse {
    //Mapping the payload from server to these variables.
    public boolean status;
    public boolean paidBookStatus;
    public boolean SessionTimeOutF;
    public String requestedUrl;
    public resultValue result;
    public detailPayment values;


    public static class detailPayment {

        public String dbProcessUrl;
        public String payMethod;
        public String cartData;
        public String amt;
        public String goodsNm;

        public String iMid;
        public String merchantToken;
        public String referenceNo;
        public String callBackUrl;
        public String description;
        public String billingNm;
        public String billingPhone;
        public String instmntType;
        public String instmntMon;
        public String billingEmail;
        public String userIP;
        public String billingPostCd;
        public String billingCountry;
        public String billingCity;
        public String billingState;
    }

    public static class dataValue {
        public String resultCd;
        public String tXid;
        public String requestURL;
        public String resultMsg;
    }

    public static class resultValue {

        public String requestDate;
        public String tXid;
        public String responseDate;
        public dataValue data;
        public String apiType;
    }
}
