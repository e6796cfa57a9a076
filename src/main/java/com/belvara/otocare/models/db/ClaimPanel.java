/*
 * Plain row holder for one panel of a claim: its working type and name, timestamps stored as
 * strings, and active and sync flags.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class ClaimPanel {
	@PK
	public String ClaimNumber;
	@PK
	public String PanelID;
	public String WorkingType;
	public String PanelName;
	
	public String DateTimeCreated;
	public String DateTimeUpdated;
	public Integer IsActive;
	public Integer IsSync;
	
}
