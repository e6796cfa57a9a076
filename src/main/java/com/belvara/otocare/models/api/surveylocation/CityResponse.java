/*
 * Plain data holder for a city's code, description, integer row status and update time.
 */
package com.belvara.otocare.models.api.surveylocation;

import java.util.Date;

public class CityResponse {

    public String CityCode;
    public String CityDescription;
    public int RowStatus;
    public Date LastUpdatedTime;
}
