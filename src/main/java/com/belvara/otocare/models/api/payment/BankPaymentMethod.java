/*
 * Describes how one bank offers one payment method: bank and method codes, rates, installment
 * terms, payment limits, type and currency.
 */
package com.belvara.otocare.models.api.payment;

public class BankPaymentMethod {
    public int BankPaymentMethodID;
    public String BankCode;
    public String PaymentMethodCode;
    public String BankPaymentMethodCode;
    public String AABAccountCode;
    public String PaymentRequestParameterCode;
    /**
     * MDRRate is the only boxed field, so it may be null, while every int field defaults to 0.
     */
    public Double MDRRate;
    public int InstallmentRate;
    public int PaymentInstallmentIntervalCode;
    public int InstallmentIntervalTimes;
    public int NumberOfInstallment;
    public int MinimumPayment;
    public int MaximumPayment;
    public String PaymentType;
    public String CurrencyCode;
}
