/*
 * Holds one bank entry with its codes, name, VA code and SWIFT code; the int fields default to 0
 * when unset.
 */
package com.belvara.otocare.models.api.payment;

public class Bank {
    public int BankID;
    public String PaymentGatewayMitraCd;
    public String BankCode;
    public String BankName;
    public int VACode;
    public String SwiftCode;
    public int RowStatus;
    public String BankIDXCode;
}
