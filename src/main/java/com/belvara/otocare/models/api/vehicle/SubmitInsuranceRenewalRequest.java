/*
 * Request body for submitting a renewal. Each setter assigns one field and returns this, so the
 * calls chain, as in new SubmitInsuranceRenewalRequest().setQuotationId(q).setEmail(e).
 */
package com.belvara.otocare.models.api.vehicle;

public class SubmitInsuranceRenewalRequest {

    public String QuotationId;

    public String Email;

    public String PhoneNumber;

    public SubmitInsuranceRenewalRequest setQuotationId(String quotationId) {
        QuotationId = quotationId;
        return this;
    }

    public SubmitInsuranceRenewalRequest setEmail(String email) {
        Email = email;
        return this;
    }

    public SubmitInsuranceRenewalRequest setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
        return this;
    }
}
