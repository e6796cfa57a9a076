/*
 * Holds one Nearme row and builds INSERT OR REPLACE text for one entry, or for a list that becomes
 * one statement with one value tuple per entry. Text fields go through DBUtil.parseString. ID,
 * Lat, lon, IsActive, category and TimeStamp are formatted with %s as their toString text, and a
 * null Integer prints as null.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;

import java.util.Date;
import java.util.List;

public class Nearme {
    @PK
    public Integer ID;
    public String Title;
    public String Detail;
    public String Image;
    public double Lat;
    public double lon;
    public Integer IsActive;
    public Integer category;
    public Date TimeStamp;
    public String Telephone;

    public static String getQueryInsertOrReplace(Nearme nearme) {
        return String.format("insert or replace into Nearme (ID,Title,Detail,Image,Lat,lon,IsActive,category,TimeStamp,Telephone)values(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
                nearme.ID,
                DBUtil.parseString(nearme.Title),
                DBUtil.parseString(nearme.Detail),
                DBUtil.parseString(nearme.Image),
                nearme.Lat,
                nearme.lon,
                nearme.IsActive,
                nearme.category,
                nearme.TimeStamp,
                DBUtil.parseString(nearme.Telephone));
    }

    /**
     * The first entry supplies the header and column list, and each later one adds , (...) with
     * the same ten values in the same order; an empty list returns an empty string.
     */
    public static String getQueryInsertOrReplace(List<Nearme> nearmes) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < nearmes.size(); i++) {
            Nearme nearme = nearmes.get(i);

            if (0 == i) {
                builder.append(Nearme.getQueryInsertOrReplace(nearme));
            } else {
                builder.append(String.format(", (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
                        nearme.ID,
                        DBUtil.parseString(nearme.Title),
                        DBUtil.parseString(nearme.Detail),
                        DBUtil.parseString(nearme.Image),
                        nearme.Lat,
                        nearme.lon,
                        nearme.IsActive,
                        nearme.category,
                        nearme.TimeStamp,
                        DBUtil.parseString(nearme.Telephone)));
            }
        }

        return builder.toString();
    }
}
