/*
 * Plain data holder for a zip code row with its city code, geo area code, row status and last
 * update time.
 */
package com.belvara.otocare.models.db;

import java.util.Date;

public class SurveyZipCode {
	public String GeoAreaCode;
	public int RowStatus;
	public int ZipCode;
	public int CityCode;
	public String ZipCodeDescription;
	public Date LastUpdate;
}
