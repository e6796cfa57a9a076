/*
 * Holds one SimReminder row and renders it as a single insert-or-replace statement text.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.Util;
import com.belvara.xoom.annotations.AI;
import com.belvara.xoom.annotations.PK;

public class SimReminder {
	@PK
	@AI
	public Long ReminderID;
	public String SimInfoID;
	public String ExpiredDate;
	public int IsActive;
	public int IsDone;
	public String PreferredDate;
	public String LastReminder;

	/**
	 * Null ExpiredDate, PreferredDate and LastReminder become empty strings before escaping, while
	 * SimInfoID is escaped as it is. A null ReminderID prints through %s as null, and the int
	 * flags IsActive and IsDone print as plain numbers.
	 */
	public String getQueryInsertOrReplace() {
		return String.format("INSERT OR REPLACE INTO SimReminder (ReminderID,SimInfoID,ExpiredDate,IsActive,IsDone,PreferredDate,LastReminder) VALUES (%s,%s,%s,%s,%s,%s,%s)",
				new Object[] { ReminderID, Util.sqlEscapeString(SimInfoID),
						Util.sqlEscapeString(ExpiredDate != null ? ExpiredDate : ""), IsActive,
						IsDone, Util.sqlEscapeString(PreferredDate != null ? PreferredDate : ""),
						Util.sqlEscapeString(LastReminder != null ? LastReminder : ""), });
	}
}
