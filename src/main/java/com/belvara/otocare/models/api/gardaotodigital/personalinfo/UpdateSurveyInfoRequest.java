/*
 * Request body of seven strings carrying a transaction GUID with a survey city, address
 * description, zip code, branch, schedule date and time id.
 */
package com.belvara.otocare.models.api.gardaotodigital.personalinfo;

public class UpdateSurveyInfoRequest {
    public String TransactionGuid;
    public String surveyCityID;
    public String surveyAddressDescription;
    public String surveyZipCode;
    public String surveyBranchID;
    public String surveyScheduleDate;
    public String SurveySheduleTimeID;
}
