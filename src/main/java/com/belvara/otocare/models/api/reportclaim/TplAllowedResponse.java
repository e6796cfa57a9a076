/*
 * Adds one boolean response field to the fields inherited from OtocareResponse.
 */
package com.belvara.otocare.models.api.reportclaim;

import com.belvara.otocare.models.api.generic.OtocareResponse;

public class TplAllowedResponse extends OtocareResponse {
    public boolean response;
}
