/*
 * Public-field request holder pairing a customer ID with a code string.
 */
package com.belvara.otocare.models.api;

public class GardaMallUrlRequest {
    public String CustomerID;
    public String gardamallCode;
}
