/*
 * Lets a caller trigger submission and obtain a ReportClaimRequest from the implementer.
 */
package com.belvara.otocare.interfaces;

import com.belvara.otocare.models.api.reportclaim.ReportClaimRequest;

public interface ClaimReportInterface {
    void onSubmit();
    ReportClaimRequest getClaimReportRequest();
}
