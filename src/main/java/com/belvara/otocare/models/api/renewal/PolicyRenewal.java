/*
 * Groups several PolicyNo entries under one listPolicy field.
 */
package com.belvara.otocare.models.api.renewal;

import java.util.List;

public class PolicyRenewal {
    public List<PolicyNo> listPolicy;
}
