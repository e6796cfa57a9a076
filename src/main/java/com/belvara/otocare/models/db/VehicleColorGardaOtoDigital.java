/*
 * Plain data holder for a vehicle color code with its description and row status.
 */
package com.belvara.otocare.models.db;

public class VehicleColorGardaOtoDigital {
	public String Code;
	public String Description;
	public int RowStatus;
}
