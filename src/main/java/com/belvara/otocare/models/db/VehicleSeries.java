/*
 * Maps a VehicleSeries JSON item with the keys Id, VehicleBrandId and VehicleTypeId onto the
 * VehicleSeries table. It builds one-row or multi-row insert-or-replace statements whose column
 * order differs from the field order.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleSeries {
	@PK
	@SerializedName("Id")
	public String VehicleSeriesID;

	@SerializedName("VehicleBrandId")
	public String VehicleBrandID;

	@SerializedName("VehicleTypeId")
	public String VehicleTypeID;
	public String Name;
	/**
	 * IsExcluded, IsMotorcycle and Seat are primitives, so they default to 0 and never print as
	 * null. Flag is an Integer and can print as null.
	 */
	public int IsExcluded;
	public Integer Flag;
	public int IsMotorcycle;

	public int Seat;

	public String getInsertOrReplaceQuery() {


		// Values must follow the column list, with VehicleTypeID before VehicleBrandID and Seat
		// before IsMotorcycle, not the field declaration order.
		String query = String.format("INSERT OR REPLACE INTO VehicleSeries (VehicleSeriesID, VehicleTypeID, VehicleBrandID, Name, IsExcluded, Flag, Seat, IsMotorcycle) VALUES (%s, %s, %s, %s, %s, %s, %s, %s)",
				DBUtil.parseString(VehicleSeriesID),
				DBUtil.parseString(VehicleTypeID),
				DBUtil.parseString(VehicleBrandID),
				DBUtil.parseString(Name),
				IsExcluded,
				Flag,
				Seat,
				IsMotorcycle
		);
		return query;
	}

	/**
	 * The first series supplies the full statement, and each later one appends a ", (…)" tuple.
	 * For example, two series give INSERT … VALUES (…), (…). An empty list returns an empty
	 * string.
	 */
	public static String getInsertOrReplaceQuery(List<VehicleSeries> series) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < series.size(); i++) {
			VehicleSeries seri = series.get(i);
			if (i == 0) {
				builder.append(seri.getInsertOrReplaceQuery());
			}
			else {
				// This tuple repeats the eight-column order of the single-row statement, so a
				// column change must be made in both places.
				builder.append(String.format(", (%s, %s, %s, %s, %s, %s, %s,%s)",
						DBUtil.parseString(seri.VehicleSeriesID),
						DBUtil.parseString(seri.VehicleTypeID),
						DBUtil.parseString(seri.VehicleBrandID),
						DBUtil.parseString(seri.Name),
						seri.IsExcluded,
						seri.Flag,
						seri.Seat,
						seri.IsMotorcycle
				));
			}
		}
		return builder.toString();
	}
}
