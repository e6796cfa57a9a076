/*
 * Plain row holder pairing a NearMeID with a CityCode, plus update time and row status.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class CityNearMe {

	@PK
	public Integer NearMeID;
	@PK
	public String CityCode;
	public Date LastUpdatedTime;
	public Integer RowStatus;
}
