/*
 * Pairs response metadata with a list of ValidRenew entries, each giving a policy's validity and
 * period.
 */
package com.belvara.otocare.models.api.renewal;

import com.belvara.otocare.models.api.generic.Metadata;

import java.util.List;

public class IsValidRenewResponse {
    public Metadata metadata;
    public List<ValidRenew> response;
}
