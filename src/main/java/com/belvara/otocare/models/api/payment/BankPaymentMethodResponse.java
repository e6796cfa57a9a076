/*
 * Holds one bank payment option with type, codes, installment price and terms, and bank name; here
 * PaymentInstallmentIntervalCode is a String, not an int.
 */
package com.belvara.otocare.models.api.payment;

public class BankPaymentMethodResponse {
    public String PaymentType, BankPaymentMethodCode, PaymentMethodCode;
    public Double InstallmentPrice;
    public int InstallmentRate, InstallmentIntervalTimes;
    public String BankIDXCode, BankName, PaymentInstallmentIntervalCode;
}
