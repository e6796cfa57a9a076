/*
 * Plain data holder for a customer's vehicle, keyed by CustomerID and VehicleID together, which
 * Gson fills from JSON.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

public class Vehicle {
	/**
	 * The alternate names let Gson read either the ID or the Id spelling, while writing uses the
	 * value spelling.
	 */
	@PK
	@SerializedName(value = "CustomerID", alternate = {"CustomerId"})
	public String CustomerID;
	public String InsuranceID;
	@PK
	public String VehicleID;
	@SerializedName(value = "VehicleBrandID", alternate = {"VehicleBrandId"})
	public String VehicleBrandID;
	@SerializedName(value = "VehicleSeriesID", alternate = {"VehicleSeriesId"})
	public String VehicleSeriesID;
	@SerializedName(value = "VehicleTypeID", alternate = {"VehicleTypeId"})
	public String VehicleTypeID;
	@SerializedName(value = "VehicleYearID", alternate = {"VehicleYearId"})
	public String VehicleYearID;
	public String PoliceNumber;
	public String EngineNumber;
	public String ChassisNumber;
	public String StnkExpiredDate;
	public String StnkImgFile1;
	public String StnkImgFile2;
	public String GardaCardID;
	public Integer IsActive;
	public String DateTimeCreated;
	public String DateTimeUpdated;
	public Integer IsSync;
	/**
	 * IsDefault is a primitive, so it reads as 0 when JSON omits it. The Integer flags stay null
	 * instead.
	 */
	public int IsDefault;
	public Integer IsCustomer;
}
