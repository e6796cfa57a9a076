/*
 * Holds one category row and turns it into a single SQLite "insert or replace" statement.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;

public class Category {

	@PK
	public Integer ID;
	public String Title;
	public String TitleEn;
	public String Image;
	public Integer IsActive;
	public String EntryUser;
	public String DateTimeCreated;
	public String DateTimeUpdated;
	public String GooglePlacesType;
	
	/**
	 * Unlike Account, the ID is written explicitly as a column value. Text fields go through
	 * DBUtil.parseString, while ID and IsActive are formatted with %s, so a null Integer becomes
	 * the SQL literal null.
	 */
	public String getQueryInsertOrReplace(BaseYActivity activity){
		return String.format(
			"insert or replace into Category (ID,Title,TitleEn,Image,IsActive,EntryUser,DateTimeCreated,DateTimeUpdated,GooglePlacesType)" + 
			"values(%s,%s,%s,%s,%s,%s,%s,%s,%s)", 
			ID, 
			DBUtil.parseString(Title),
			DBUtil.parseString(TitleEn),
			DBUtil.parseString(Image),
			IsActive,
			DBUtil.parseString(EntryUser),
			DBUtil.parseString(DateTimeCreated),
			DBUtil.parseString(DateTimeUpdated),
			DBUtil.parseString(GooglePlacesType)
			);	
	}
}
