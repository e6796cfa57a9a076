/*
 * Response with a status flag and message, plus the booking and SessionTimeOutF boolean flags.
 */
package com.belvara.otocare.models.api.gardaotodigital.personalinfo;

public class UpdateSurveyInfoResponse {
    public boolean status;
    public String message;
    public boolean booking;
    public boolean SessionTimeOutF;
}
