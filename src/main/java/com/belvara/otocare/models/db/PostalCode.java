/*
 * Plain data holder for a postal code row; RowStatus is boxed and may be null.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class PostalCode {
    @PK
    public String PostalCodeID;
    public String PostalCodeDescription;
    public String CityCode;
    public Integer RowStatus;
    public Date LastUpdatedTime;
}
