/*
 * Maps a VehicleBrand JSON item, whose key field is Id, onto the VehicleBrand table. It builds a
 * one-row or a multi-row insert-or-replace statement.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleBrand {
	@PK
	@SerializedName("Id")
	public String VehicleBrandID;
	public String Name;
	public Integer Flag;

	public String getInsertOrReplaceQuery() {
		String query = String.format("INSERT OR REPLACE INTO VehicleBrand (VehicleBrandID, Name, Flag) VALUES (%s, %s, %s)",
				DBUtil.parseString(VehicleBrandID),
				DBUtil.parseString(Name),
				Flag
		);
		return query;
	}

	/**
	 * The first brand supplies the full INSERT … VALUES (…) text, and each later brand adds ",
	 * (id, name, flag)". For example, two brands give a single two-row statement. An empty list
	 * returns an empty string.
	 */
	public static String getInsertOrReplaceQuery(List<VehicleBrand> brands) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < brands.size(); i++) {
			VehicleBrand brand = brands.get(i);
			if (i == 0) {
				builder.append(brand.getInsertOrReplaceQuery());
			}
			else {
				builder.append(String.format(", (%s, %s, %s)",
						DBUtil.parseString(brand.VehicleBrandID),
						DBUtil.parseString(brand.Name),
						brand.Flag
				));
			}
		}
		return builder.toString();
	}
}
