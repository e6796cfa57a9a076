package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;

/**
 * A roadside-care (GOXC) number linked to a vehicle. The columns follow the order the old-database
 * migration in SplashActivity reads them: GOXCNumber, VehicleID, ProgramID, IsActive, IsSync,
 * ExpiredDate, RowStatus.
 */
public class GOXC {
    @PK
    public String GOXCNumber;
    public String VehicleID;
    public Integer ProgramID;
    public Integer IsActive;
    public Integer IsSync;
    public String ExpiredDate;
    public Integer RowStatus;

    public String getQueryInsertOrReplace() {
        return String.format(
                "INSERT OR REPLACE INTO GOXC (GOXCNumber, VehicleID, ProgramID, IsActive, IsSync, ExpiredDate, RowStatus) "
                        + "VALUES (%s, %s, %s, %s, %s, %s, %s)",
                DBUtil.parseString(GOXCNumber), DBUtil.parseString(VehicleID), ProgramID, IsActive, IsSync,
                DBUtil.parseString(ExpiredDate), RowStatus);
    }
}
