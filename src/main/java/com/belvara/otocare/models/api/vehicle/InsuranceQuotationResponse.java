/*
 * Plain data holder for one insurance quotation: policy and vehicle identifiers, one amount per
 * coverage code, admin fee, sum insured and premium.
 */
package com.belvara.otocare.models.api.vehicle;

public class InsuranceQuotationResponse {
    public String QuotationId;
    public String InsuranceID;
    public String PolicyNumber;
    public String PolicyPeriodFrom;
    public String PolicyPeriodTo;
    public String InsuranceName;
    public String VehicleTypeId;
    public String VehicleSeriesId;
    public String VehicleBrandId;
    public String VehicleYearId;
    public String ContactNumber;
    public double CASCO;
    public double ETV;
    public double TPLPER;
    public double SRCC;
    public double TRS;    //TERRORISM
    public double FLD;
    public double PADRVR;
    public double PAPASS;
    public double ACCESS;    //ACCESSORIES
    public double AdminFee;
    public double SumInsured;
    public double Premium;
    /**
     * Coverage is a single String here, unlike the list form used in the status and chassis
     * verification replies.
     */
    public String InsuranceCoverage;
    public int IsBundling;
    public String PoliceNumber;
}
