/*
 * Plain data holder for a workshop rating keyed by WorkshopID and SpkNo together, with two int
 * scores, a comment and two date strings.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class WorkshopRating {
	@PK
	public String WorkshopID;
	@PK
	public String SpkNo;
	public int ServiceRate;
	public int RepairRate;
	public String Comment;
	public String ProgressDate;
	public String RatingDate;
}
