/*
 * Turns excluded-vehicle entries into SQL text that inserts or replaces their rows in the
 * VehicleExcluded table.
 */
package com.belvara.otocare.models.api.vehicle;

import com.belvara.otocare.codes.DBUtil;

import java.util.List;

public class VehicleExclusion {

    public String VehicleCode;
    public boolean RowStatus;

    /**
     * The code is formatted through DBUtil.parseString, and RowStatus is written as 1 or 0.
     */
    public String getInsertOrReplaceQuery() {
        return String.format("INSERT OR REPLACE INTO VehicleExcluded (VehicleSeriesID, IsExcluded) VALUES (%1$s, %2$s)",
                DBUtil.parseString(VehicleCode),
                RowStatus ? 1 : 0);
    }

    /**
     * Builds one statement with many VALUES rows. For two entries a and b, the result is the first
     * entry's full INSERT followed by ", (b, 0)". An empty list gives an empty string, not a
     * statement.
     */
    public static String getInsertOrReplaceQuery(List<VehicleExclusion> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            VehicleExclusion object = list.get(i);
            if (i == 0) {
                builder.append(object.getInsertOrReplaceQuery());
            } else {
                // further rows are appended to the first statement's VALUES list
                builder.append(String.format(", (%1$s, %2$s)",
                        DBUtil.parseString(object.VehicleCode),
                        object.RowStatus ? 1 : 0
                ));
            }
        }
        return builder.toString();
    }
}
