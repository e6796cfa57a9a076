/*
 * Coverage type lookup row that can render itself, or a list of rows, as an SQLite INSERT OR
 * REPLACE statement, with every value passed through DBUtil.parseString.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsuranceCoverageType {
    /**
     * Gson maps the JSON key Id onto this field.
     */
    @PK
    @SerializedName("Id")
    public String InsuranceCoverageTypeID;
    public String Name;
    public String Description;

    public String getInsertOrReplaceQuery() {
        return String.format("INSERT OR REPLACE INTO InsuranceCoverageType " +
                        "(InsuranceCoverageTypeID, Name, Description) VALUES " +
                        "(%s, %s, %s)"
                , DBUtil.parseString(this.InsuranceCoverageTypeID)
                , DBUtil.parseString(this.Name)
                , DBUtil.parseString(this.Description));
    }

    /**
     * The first row supplies the header through the instance method, and each later row appends ,
     * (id, name, description), giving one multi-row statement. An empty list returns an empty
     * string.
     */
    public static String getInsertOrReplaceQuery(List<InsuranceCoverageType> insuranceCoverageTypes) {
        StringBuilder queryBuilder = new StringBuilder();
        for (int i = 0; i < insuranceCoverageTypes.size(); i++) {
            InsuranceCoverageType type = insuranceCoverageTypes.get(i);
            if (i == 0) {
                queryBuilder.append(type.getInsertOrReplaceQuery());
            } else {
                queryBuilder.append(String.format(", (%s, %s, %s)",
                        DBUtil.parseString(type.InsuranceCoverageTypeID),
                        DBUtil.parseString(type.Name),
                        DBUtil.parseString(type.Description)));
            }
        }

        return queryBuilder.toString();
    }
}
