/*
 * Plain data holder linking a near-me entry to a city code.
 */
package com.belvara.otocare.models.api.surveylocation;

import java.util.Date;

public class CityNearMeResponse {

    public Integer NearMeID;
    public String CityCode;
    public boolean RowStatus;
    public Date LastUpdatedTime;
}
