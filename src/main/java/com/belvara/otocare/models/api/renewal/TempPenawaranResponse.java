/*
 * Holds a temporary offer record: usage, region and coverage codes, accessory, renewal, defect and
 * skip-survey markers with their descriptions, a row status and a premium rate. Each
 * @SerializedName maps a capitalised JSON key to a field.
 */
package com.belvara.otocare.models.api.renewal;

import com.google.gson.annotations.SerializedName;

public class TempPenawaranResponse {
    /**
     * The marker fields are primitive ints, so a missing key reads as 0, the same as an explicit
     * 0.
     */
    @SerializedName("AdditionalAccessories")
    public int additionalAccessories;
    @SerializedName("UsageCode")
    public String usageCode;
    @SerializedName("IsRenewal")
    public int isRenewal;
    @SerializedName("OriginalDefect")
    public int originalDefect;
    @SerializedName("SkipSurvey")
    public int skipSurvey;
    @SerializedName("OriginalDefectDescription")
    public String originalDefectDescription;
    @SerializedName("TempPenawaranID")
    public String tempPenawaranID;
    @SerializedName("RegionCode")
    public String regionCode;
    @SerializedName("CoverageID")
    public String coverageID;
    @SerializedName("RowStatus")
    public int rowStatus;
    @SerializedName("AdditionalAccessoriesDescription")
    public String additionalAccessoriesDescription;
    @SerializedName("PremiumRate")
    public double premiumRate;
}
