/*
 * Plain row holder for a city code with its description, last update time and row status.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class City {

	@PK
	public String CityCode; 
	public String CityDescription; 
	public Date LastUpdatedTime;
	public Integer RowStatus;
	
}
