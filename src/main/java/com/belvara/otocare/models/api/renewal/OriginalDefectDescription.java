/*
 * Describes one original-defect clause on a policy object. It is identified by policy id and by
 * endorsement, object and clause numbers, and it carries a clause id, detail and description text.
 * Each @SerializedName maps a capitalised JSON key to a field, and its boxed numbers stay null
 * when absent.
 */
package com.belvara.otocare.models.api.renewal;

import com.google.gson.annotations.SerializedName;

public class OriginalDefectDescription {
    @SerializedName("PolicyID")
    public String policyID;
    @SerializedName("EndorsementNo")
    public Integer endorsementNo;
    @SerializedName("ObjectNo")
    public Integer objectNo;
    @SerializedName("OrgEndorsementNo")
    public Integer orgEndorsementNo;
    @SerializedName("ClauseNo")
    public Integer clauseNo;
    @SerializedName("ClauseID")
    public String clauseID;
    @SerializedName("ClauseDetail")
    public String clauseDetail;
    @SerializedName("Description")
    public String description;
}
