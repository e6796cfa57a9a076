/*
 * Location and city codes with their names, plus update time and flags. Unlike the neighbouring
 * rows, no field is marked @PK.
 */
package com.belvara.otocare.models.db;

import java.util.Date;

public class LocationSurveyGODigital {
    public Integer LocationCode;
    public String LocationSurvey;
    public Integer CityCode;
    public String SurveyCity;
    public Date LastUpdatedTime;
    public int RowStatus;
    public int isCustomLocation;
}
