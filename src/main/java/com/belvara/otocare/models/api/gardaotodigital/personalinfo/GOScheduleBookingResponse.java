/*
 * Response with a status flag, a message, a list of date strings, and min and max dates kept as
 * raw strings.
 */
package com.belvara.otocare.models.api.gardaotodigital.personalinfo;

import java.util.ArrayList;

public class GOScheduleBookingResponse {
    public boolean status;
    public String message;
    public ArrayList<String> date;

    public String minDate;
    public String maxDate;
}
