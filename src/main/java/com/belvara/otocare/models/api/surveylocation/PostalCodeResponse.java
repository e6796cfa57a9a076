/*
 * Plain data holder for one postal code, linked to its city through CityCode.
 */
package com.belvara.otocare.models.api.surveylocation;

import java.util.Date;

public class PostalCodeResponse {

    public String CityCode;
    public String PostalCodeID;
    public String PostalCodeDescription;
    public boolean RowStatus;
    public Date LastUpdatedTime;
}
