/*
 * Holds one cause-of-loss row and builds SQLite "INSERT OR REPLACE" text, either for one row or
 * for a whole list in a single multi-row statement.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;

import java.util.List;

public class CauseOfLoss {

	@PK
	public String ColID;
	public String ColDescription;
	public String COLDescriptionEn;
	public int order;
	
	
	public String getInsertOrReplaceQuery(){
		// Column names sit in square brackets, which is SQLite's identifier quoting, because order
		// is an SQL keyword.
		return String.format("INSERT OR REPLACE INTO CauseOfLoss ([ColID], [ColDescription], [COLDescriptionEn], [order]) "+
						"VALUES (%s, %s, %s, %s)",
						DBUtil.parseString(ColID), 
						DBUtil.parseString(ColDescription), 
						DBUtil.parseString(COLDescriptionEn), 
						order);
	}
	
	/**
	 * The first row supplies the full INSERT ... VALUES (...) prefix, and each later row appends
	 * ", (...)". For three rows the result is INSERT ... VALUES (a), (b), (c). An empty list
	 * yields an empty string.
	 */
	public static String getInsertOrReplaceQuery(List<CauseOfLoss> lst){
		StringBuilder sbIORQuery = new StringBuilder();
		for (int i = 0; i < lst.size(); i++){
		
			CauseOfLoss rowData = lst.get(i);
			
			if(i == 0){
				sbIORQuery.append(rowData.getInsertOrReplaceQuery());
			}
			else{
				sbIORQuery.append(String.format(", (%s, %s, %s, %s)", 
										DBUtil.parseString(rowData.ColID), 
										DBUtil.parseString(rowData.ColDescription), 
										DBUtil.parseString(rowData.COLDescriptionEn), 
										rowData.order)); 
			}
		}
		return sbIORQuery.toString();
	}
}
