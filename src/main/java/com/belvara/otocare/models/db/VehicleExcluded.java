/*
 * Plain data holder linking a VehicleSeriesID to an IsExcluded flag.
 */
package com.belvara.otocare.models.db;

public class VehicleExcluded {
	public String VehicleSeriesID;
	public Integer IsExcluded;
}
