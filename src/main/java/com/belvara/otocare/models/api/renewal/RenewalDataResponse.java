/*
 * Pairs response metadata with one TempPenawaranResponse record.
 */
package com.belvara.otocare.models.api.renewal;

import com.belvara.otocare.models.api.generic.Metadata;

public class RenewalDataResponse {
    public Metadata metadata;
    public TempPenawaranResponse response;
}
