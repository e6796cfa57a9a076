/*
 * Holds a payment request for one order; transactionalOrderNo is a boxed Integer and may be left
 * null.
 */
package com.belvara.otocare.models.api.payment;

public class ProcessPaymentRequest {
    public Integer transactionalOrderNo;
    public String paymentMethodCode;
    public String selectedConfirmation;
    public String pageLang;
}
