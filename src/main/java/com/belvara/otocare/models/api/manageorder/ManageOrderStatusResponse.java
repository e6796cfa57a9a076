/*
 * Pairs a list of status models from another models package with a Metadata object; both fields
 * stay null until assigned.
 */
package com.belvara.otocare.models.api.manageorder;

import com.belvara.otocare.models.api.gardaotodigital.ManageOrderStatusResponseModel;
import com.belvara.otocare.models.api.generic.Metadata;

import java.util.List;

public class ManageOrderStatusResponse {
    public List<ManageOrderStatusResponseModel> response;
    public Metadata metadata;
}
