/*
 * Holds a refund request naming an order, the bank account to pay the refund into, and a PoA image
 * file string.
 */
package com.belvara.otocare.models.api.payment;

public class RefundPaymentRequest {
    public String OrderNo;
    public String BankName;
    public String AccountNo;
    public String AccountName;
    public String Branch;
    public String PoAImageFile;
}
