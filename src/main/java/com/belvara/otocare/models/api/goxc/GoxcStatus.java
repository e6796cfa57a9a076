/*
 * Holds vehicle, code and message strings for a GOXC status, with plain accessors. Code is a
 * String here, unlike the int Code in GOXCValidForEmergencyResponse, so it must be compared as
 * text.
 */
package com.belvara.otocare.models.api.goxc;

public class GoxcStatus {

    private String Vehicle;

    private String Code;

    private String Message;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setVehicle(String vehicle) {
        Vehicle = vehicle;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
