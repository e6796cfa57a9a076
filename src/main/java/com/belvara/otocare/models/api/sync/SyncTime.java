/*
 * Adds a boxed integer response to the shared OtocareResponse fields.
 */
package com.belvara.otocare.models.api.sync;

import com.belvara.otocare.models.api.generic.OtocareResponse;

public class SyncTime extends OtocareResponse {
    public Integer response;
}
