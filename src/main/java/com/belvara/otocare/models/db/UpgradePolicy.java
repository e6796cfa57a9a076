/*
 * Holds one UpgradePolicy row keyed by PolicyNo and renders it as a single insert-or-replace
 * statement text.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.Util;
import com.belvara.xoom.annotations.PK;

public class UpgradePolicy {

	@PK
	public String PolicyNo;
	public String EndDateCoverage;
	public Double PremiumRate;
	public Integer isValid;
	public Integer isShow;
	public String VehicleDescription;

	/**
	 * The strings go to Util.sqlEscapeString without a null check. PremiumRate prints through %s
	 * as Double.toString, so 2.5 prints as 2.5, and a null number prints as null.
	 */
	public String getQueryInsertOrReplace() {
		return String.format("INSERT OR REPLACE INTO UpgradePolicy (PolicyNo,EndDateCoverage,PremiumRate,isValid,isShow,VehicleDescription)VALUES (%s,%s,%s,%s,%s,%s)",

				new Object[] { Util.sqlEscapeString(PolicyNo),
						Util.sqlEscapeString(EndDateCoverage), PremiumRate, isValid, isShow,
						Util.sqlEscapeString(VehicleDescription) });
	}
}
