/*
 * Reply with a status flag, a data string, a message, a structured Errors object holding message,
 * data-object and code strings, and RenewalData.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import com.belvara.otocare.models.api.renewal.RenewalData;

public class GetTransactionGUIDRenewalResponse
{
    public boolean status;
    public String data;
    public String message;
    public Errors Errors;
    public RenewalData renewalData;

    public class Errors
    {
        public String ErrorMessage;
        public String ErrorDataObject;
        public String ErrorCode;
    }
}
