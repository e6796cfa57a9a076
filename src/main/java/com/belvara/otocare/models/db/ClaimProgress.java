/*
 * Holds one claim progress entry and renders it as a SQLite "insert or replace" statement.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class ClaimProgress {
	@PK
	public String ProgressType;
	public String ProgressID;
	public String Status_id;
	public String Status_en;
	public String subStatus_id;
	public String subStatus_en;
	public Date ProgressDate;
	public String ClaimNumber;
	
	public String DateTimeCreated;
	public String DateTimeUpdated;
	public Integer IsActive;
	public Integer IsSync;
	
	/**
	 * Eight columns are written: text goes through DBUtil.parseString, and ProgressDate goes
	 * through DBUtil.parseDate with the activity. DateTimeCreated, DateTimeUpdated, IsActive and
	 * IsSync are not in the column list. The column list puts subStatus_en before subStatus_id,
	 * which matches the argument order.
	 */
	public String getQueryInsertOrReplace(BaseYActivity activity) {
		return String.format("insert or replace into ClaimProgress (ProgressType,ProgressID,Status_id,Status_en,ProgressDate,ClaimNumber,subStatus_en,subStatus_id) "+
				"values(%s,%s,%s,%s,%s,%s,%s,%s)",
				DBUtil.parseString(ProgressType),DBUtil.parseString(ProgressID),DBUtil.parseString(Status_id),
				DBUtil.parseString(Status_en),DBUtil.parseDate(activity, ProgressDate),DBUtil.parseString(ClaimNumber),
				DBUtil.parseString(subStatus_en),DBUtil.parseString(subStatus_id)
				);
	}
}
