/*
 * Maps a VehicleYear JSON item with the keys Id, Name and VehicleSeriesId onto the VehicleYear
 * table. It builds a one-row or a multi-row insert-or-replace statement, and no field here carries
 * @PK.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleYear {
	@SerializedName("Id")
	public String VehicleYearID;

	@SerializedName("Name")
	public String Year;

	@SerializedName("VehicleSeriesId")
	public String VehicleSeriesID;
	public Integer Flag;

	public String getInsertOrReplaceQuery() {
		String query = String.format("INSERT OR REPLACE INTO VehicleYear (VehicleYearID, Year, VehicleSeriesID, Flag) VALUES (%s, %s, %s, %s)",
				DBUtil.parseString(VehicleYearID),
				DBUtil.parseString(Year),
				DBUtil.parseString(VehicleSeriesID),
				Flag
		);
		return query;
	}

	/**
	 * The first year supplies the full statement, and every later year appends ", (…)". For
	 * example, two years give INSERT … VALUES (…), (…). An empty list returns an empty string.
	 */
	public static String getInsertOrReplaceQuery(List<VehicleYear> years) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < years.size(); i++) {
			VehicleYear year = years.get(i);
			if (i == 0) {
				builder.append(year.getInsertOrReplaceQuery());
			}
			else {
				// The tuple order VehicleYearID, Year, VehicleSeriesID, Flag must match the column
				// list above.
				builder.append(String.format(", (%s, %s, %s, %s)",
						DBUtil.parseString(year.VehicleYearID),
						DBUtil.parseString(year.Year),
						DBUtil.parseString(year.VehicleSeriesID),
						year.Flag
				));
			}
		}
		return builder.toString();
	}
}
