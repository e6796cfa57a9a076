/*
 * Describes one additional accessory item on a policy object. It is keyed by policy id and by
 * endorsement, object and item numbers, and it carries a description, insured sums, a deductible,
 * five generic numeric columns and flags. Each @SerializedName maps a capitalised JSON key to its
 * camel-case field.
 */
package com.belvara.otocare.models.api.renewal;

import com.google.gson.annotations.SerializedName;

public class AdditionalAccessoriesDescription {
    @SerializedName("PolicyID")
    public String policyID;
    @SerializedName("EndorsementNo")
    public Integer endorsementNo;
    @SerializedName("ObjectNo")
    public Integer objectNo;
    @SerializedName("IntItemNo")
    public Integer intItemNo;
    @SerializedName("Description")
    public String description;
    /**
     * The amounts are boxed Double, so a missing value stays null rather than 0.0; unbox with
     * care.
     */
    @SerializedName("OriginalSI")
    public Double originalSI;
    @SerializedName("SumInsured")
    public Double sumInsured;
    @SerializedName("DedAmount")
    public Double dedAmount;
    @SerializedName("ColumnA")
    public Double columnA;
    @SerializedName("ColumnB")
    public Double columnB;
    @SerializedName("ColumnC")
    public Double columnC;
    @SerializedName("ColumnD")
    public Double columnD;
    @SerializedName("ColumnE")
    public Double columnE;
    @SerializedName("InsuranceType")
    public String insuranceType;
    /**
     * Birthdate, Date1 and Date2 are kept as raw strings, and no date format is parsed or checked
     * here.
     */
    @SerializedName("Birthdate")
    public String birthdate;
    @SerializedName("ItemName")
    public String itemName;
    @SerializedName("Capacity")
    public Integer capacity;
    @SerializedName("MFGYear")
    public Integer mFGYear;
    @SerializedName("Flag1")
    public Integer flag1;
    @SerializedName("Date1")
    public String date1;
    @SerializedName("Date2")
    public String date2;
    @SerializedName("OrgEndorsementNo")
    public Integer orgEndorsementNo;
    @SerializedName("InterestNo")
    public Integer interestNo;
    @SerializedName("Flag2")
    public Integer flag2;
    /**
     * Unlike the other numbers, this is a primitive int, so an absent key leaves 0, which cannot
     * be told apart from a real 0.
     */
    @SerializedName("IntItemCode")
    public int intItemCode;
}
