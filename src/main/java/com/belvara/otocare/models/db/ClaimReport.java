/*
 * Plain row holder for a claim report, linking a claim number to a customer, vehicle and
 * insurance, with own-risk text, string timestamps and active and sync flags.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class ClaimReport {
	@PK
	public String ClaimNumber;
	public String ClaimDate;
	public String CustomerID;
	public String VehicleID;
	public String InsuranceID;
	public String OwnRisk;
	
	public String DateTimeCreated;
	public String DateTimeUpdated;
	public Integer IsActive;
	public Integer IsSync;
	
}
