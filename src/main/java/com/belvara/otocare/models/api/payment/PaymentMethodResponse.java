/*
 * Holds one bank payment method entry; LastModified is a java.util.Date and is null until set, and
 * the int fields default to 0.
 */
package com.belvara.otocare.models.api.payment;

import java.util.Date;

public class PaymentMethodResponse {
    public String BankPaymentMethodCode;
    public String PaymentMethodCode;
    public String BankCode;
    public String PaymentMethodDescription;
    public Date LastModified;
    public int RowStatus;
    public String CurrencyCode;
    public String PaymentRequestParameterCode;
    public int InstallmentIntervalTimes;
}
