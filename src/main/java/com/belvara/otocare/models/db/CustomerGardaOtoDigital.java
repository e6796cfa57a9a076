/*
 * Plain row holder for a customer order: vehicle details, premium rate, coverage period, order
 * date, last-modified time, and int active, sync and renewal flags.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

//This Class Will Represent The Garda Oto Digital
public class CustomerGardaOtoDigital {
	@PK
	public String OrderNo;
	public String CustomerID;
	public String ChassisNo;
	public String VehicleDescription;
	public String VehicleYear;
	public double PremiumRate;
	public Date PeriodFrom;
	public Date PeriodTo;
	public Date OrderDate;
	public int IsActive;
	public int IsSync;
	public Date LastModified;
	public String Email;
	public int IsRenew;
}
