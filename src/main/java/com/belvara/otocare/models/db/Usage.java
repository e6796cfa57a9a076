/*
 * Maps a Usage JSON item with the keys Id, NameId and NameEn onto the Usage table. It builds a
 * one-row or a multi-row insert-or-replace statement from it.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Usage {
	@PK
	@SerializedName("Id")
	public String UsageID;

	@SerializedName("NameId")
	public String Title;

	@SerializedName("NameEn")
	public String TitleEn;

	public Integer Flag;

	public String getInsertOrReplaceQuery() {
		String query = String.format("INSERT OR REPLACE INTO Usage (UsageID, Title, TitleEn, Flag) VALUES (%s, %s, %s, %s)", DBUtil.parseString(UsageID), DBUtil.parseString(Title), DBUtil.parseString(TitleEn), Flag);

		return query;
	}

	/**
	 * Begins with the first item's full statement and appends ", (…)" for each later item. For
	 * example, three usages give one INSERT with three value tuples. An empty list returns an
	 * empty string.
	 */
	public static String getInsertOrReplaceQuery(List<Usage> usages) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < usages.size(); i++) {
			Usage usage = usages.get(i);
			if (i == 0) {
				builder.append(usage.getInsertOrReplaceQuery());
			}
			else {
				// The tuple order UsageID, Title, TitleEn, Flag must match the column list in
				// getInsertOrReplaceQuery.
				builder.append(String.format(", (%s, %s, %s, %s)", DBUtil.parseString(usage.UsageID), DBUtil.parseString(usage.Title), DBUtil.parseString(usage.TitleEn), usage.Flag));
			}
		}
		return builder.toString();
	}
}
