/*
 * Holds one account row as public fields and builds the SQLite "insert or replace" statement that
 * stores it.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.AI;
import com.belvara.xoom.annotations.PK;

public class Account {
	@AI @PK
    public Integer ID;
    public long AccountMobileID;
    public Integer AccountMobileDeviceID;
    public String CustomerID;
    public String QRCode;
    public String Email;
    public Integer HasPassword;
    /**
     * The ID field is left out of the column list. String fields pass through DBUtil.parseString,
     * and the Integer fields are formatted with %s, so a null value becomes the literal null in
     * the SQL text.
     */
    public String getQueryInsertOrReplace(BaseYActivity activity){
    	return
    			String.format(
    					"insert or replace into Account (AccountMobileID,AccountMobileDeviceID,CustomerID,QRCode,Email,HasPassword)"+
    					"values(%s,%s,%s,%s,%s,%s)",AccountMobileID,
    					AccountMobileDeviceID,
    					DBUtil.parseString(CustomerID),
    					DBUtil.parseString(QRCode),
    					DBUtil.parseString(Email),
    					HasPassword
    			);
    }
}
