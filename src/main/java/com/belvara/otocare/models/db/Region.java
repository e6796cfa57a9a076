/*
 * Holds one region, which Gson fills from the JSON keys Id, NameId and NameEn, and builds INSERT
 * OR REPLACE text for one region or for a whole list.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Region {

    @SerializedName("Id")
    @PK
    public String RegionID;
    @SerializedName("NameId")
    public String Title;
    @SerializedName("NameEn")
    public String TitleEn;
    public Integer Flag;

    /**
     * Text fields go through DBUtil.parseString while Flag is printed as it is, so a null Flag
     * becomes the word null, which SQL reads as NULL.
     */
    public String getInsertOrReplaceQuery() {
        return String.format("INSERT OR REPLACE INTO Region (" +
                        "RegionID, " +
                        "Title, " +
                        "TitleEn, " +
                        "Flag" +
                        ") VALUES (" +
                        "%s, %s, %s, %s" +
                        ")",
                DBUtil.parseString(RegionID),
                DBUtil.parseString(Title),
                DBUtil.parseString(TitleEn),
                Flag);
    }

    public static String getInsertOrReplaceQuery(List<Region> regions) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < regions.size(); i++) {
            Region region = regions.get(i);
            // Only the first region brings the header: three regions give one statement with three
            // tuples, and an empty list gives an empty string.
            if (0 == i) {
                builder.append(region.getInsertOrReplaceQuery());
            } else {
                builder.append(
                        String.format(", (%s, %s, %s, %s)",
                                DBUtil.parseString(region.RegionID),
                                DBUtil.parseString(region.Title),
                                DBUtil.parseString(region.TitleEn),
                                region.Flag
                        )
                );
            }
        }
        return builder.toString();
    }
}
