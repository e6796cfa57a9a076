/*
 * Maps a VehicleType JSON item with the keys Id and VehicleBrandId onto the VehicleType table. It
 * builds a one-row or a multi-row insert-or-replace statement.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleType {
	@PK
	@SerializedName("Id")
	public String VehicleTypeID;

	@SerializedName("VehicleBrandId")
	public String VehicleBrandID;
	public String Name;
	public Integer Flag;

	public String getInsertOrReplaceQuery() {
		String query = String.format("INSERT OR REPLACE INTO VehicleType (VehicleTypeID, VehicleBrandID, Name, Flag) VALUES (%s, %s, %s, %s)",
				DBUtil.parseString(VehicleTypeID),
				DBUtil.parseString(VehicleBrandID),
				DBUtil.parseString(Name),
				Flag
		);
		return query;
	}

	/**
	 * Begins with the first type's full statement, then adds ", (…)" for each later type. For
	 * example, two types give one INSERT with two tuples. An empty list returns an empty string.
	 */
	public static String getInsertOrReplaceQuery(List<VehicleType> types) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < types.size(); i++) {
			VehicleType type = types.get(i);
			if (i == 0) {
				builder.append(type.getInsertOrReplaceQuery());
			}
			else {
				// The tuple order VehicleTypeID, VehicleBrandID, Name, Flag must match the column
				// list above.
				builder.append(String.format(", (%s, %s, %s, %s)",
						DBUtil.parseString(type.VehicleTypeID),
						DBUtil.parseString(type.VehicleBrandID),
						DBUtil.parseString(type.Name),
						type.Flag
				));
			}
		}
		return builder.toString();
	}
}
