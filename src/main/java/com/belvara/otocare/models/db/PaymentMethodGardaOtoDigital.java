/*
 * Plain data holder for one payment method row; InstallmentIntervalTimes is boxed so it may be
 * null, while RowStatus is a primitive int.
 */
package com.belvara.otocare.models.db;

import java.util.Date;

public class PaymentMethodGardaOtoDigital {
    public String PaymentMethodCode;
    public String BankCode;
    public String BankPaymentMethodCode;
    public Integer InstallmentIntervalTimes;
    public String PaymentMethodDescription;
    public String PaymentRequestParameterCode;
    public Date LastModified;
    public String CurrencyCode;
    public int RowStatus;
}
