/*
 * Adds a boolean data result and an integer state to the shared generic response fields.
 */
package com.belvara.otocare.models.api.renewal;

import com.belvara.otocare.models.api.gardaotodigital.GardaOtoDigitalGenericResponse;

public class CheckAutoApplyResponse extends GardaOtoDigitalGenericResponse {
    public boolean data;
    public int state;
}
