/*
 * Holds one payment method with its id, category, code and description.
 */
package com.belvara.otocare.models.api.payment;

public class PaymentMethod {
    public int PaymentMethodID;
    public String PaymentCategory;
    public String PaymentMethodCode;
    public String PaymentMethodDescription;
}
