/*
 * Plain data holder pairing interest, coverage and product codes with a float TPLSumInsured, a row
 * status and an update time.
 */
package com.belvara.otocare.models.db;

import java.util.Date;

public class TPLValueGardaOtoDigital {
	public String InterestID;
	public String CoverageID;
	public String ProductCode;
	public String CoverageDescription;
	public float TPLSumInsured;
	public int RowStatus;
	public Date LastUpdatedTime;
}
