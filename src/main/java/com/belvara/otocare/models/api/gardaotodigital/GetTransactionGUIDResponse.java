/*
 * Reply with a status flag, a data string, a message, Errors held as one String, and RenewalData.
 * It also declares an Errors class of message, data-object and code strings.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import com.belvara.otocare.models.api.renewal.RenewalData;

public class GetTransactionGUIDResponse {

    public boolean status;
    public String data;
    public String message;
    public String Errors;
    public RenewalData renewalData;

    public class Errors
    {
        public String ErrorMessage;
        public String ErrorDataObject;
        public String ErrorCode;
    }
}
