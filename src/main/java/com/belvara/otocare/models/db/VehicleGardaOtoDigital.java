/*
 * Plain data holder for a type, brand, series and year combination with a row status and a
 * modification time.
 */
package com.belvara.otocare.models.db;

import java.util.Date;

public class VehicleGardaOtoDigital {
	public String VehicleTypeID;
	public String VehicleBrandID;
	public String VehicleSeriesID;
	public String VehicleYear;
	public int RowStatus;
	public Date LastModified;
}
