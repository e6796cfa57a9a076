/*
 * Maps a SimType JSON item with the keys Id, Name and Order onto the SimType table. It builds
 * either a one-row or a multi-row insert-or-replace statement.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SimType {
	@PK
	@SerializedName("Id")
	public String SimTypeID;

	@SerializedName("Name")
	public String Description;

	public Integer Flag;


	public Integer RenewalPeriod;
	@SerializedName("Order")
	public Integer OrderNo;

	public String getInsertOrReplaceQuery() {
		String query = String.format("INSERT OR REPLACE INTO SimType (SimTypeID, Description, Flag, OrderNo, RenewalPeriod) VALUES (%s, %s, %s, %s, %s)", DBUtil.parseString(SimTypeID), DBUtil.parseString(Description), Flag, OrderNo, RenewalPeriod);

		return query;
	}

	/**
	 * Starts with the first item's full statement, then appends one ", (…)" tuple for each further
	 * item. For example, two items give INSERT … VALUES (a…), (b…). An empty list yields an empty
	 * string.
	 */
	public static String getInsertOrReplaceQuery(List<SimType> benefits) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < benefits.size(); i++) {
			SimType benefit = benefits.get(i);
			if (i == 0) {
				builder.append(benefit.getInsertOrReplaceQuery());
			}
			else {
				// Tuple values follow the column list, with OrderNo before RenewalPeriod, not the
				// field declaration order.
				builder.append(String.format(", (%s, %s, %s, %s, %s)", DBUtil.parseString(benefit.SimTypeID), DBUtil.parseString(benefit.Description), benefit.Flag, benefit.OrderNo, benefit.RenewalPeriod));
			}
		}
		return builder.toString();
	}
}
