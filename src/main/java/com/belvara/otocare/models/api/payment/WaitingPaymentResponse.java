/*
 * Holds a waiting payment reply; data is a primitive int, so it reads 0 until set.
 */
package com.belvara.otocare.models.api.payment;

public class WaitingPaymentResponse {
    public int data;
    public String message;
    public boolean status;
}
