/*
 * Plain row holder for a workshop job on a claim: workshop name, job status, optional repair and
 * service ratings with a comment, coordinates kept as strings, and string timestamps.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class ClaimWorkshop {
	@PK
	public String ClaimNumber;
	@PK
	public String WorkshopID;
	@PK
	public String SpkNo;
	public String WorkshopName;
	public int JobStatus;
	public Integer RepairRating;
	public Integer ServiceRating;
	public String RatingComment;
	public String Latitude;
	public String Longitude;
	
	public String DateTimeCreated;
	public String DateTimeUpdated;
	public Integer IsActive;
	public Integer IsSync;
}
