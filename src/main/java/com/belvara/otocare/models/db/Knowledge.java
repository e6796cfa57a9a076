/*
 * Knowledge row with text, image, share link, period dates and flags. It can render an insert
 * statement and produce a shallow copy of itself.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class Knowledge implements Cloneable {
    @PK
    public Integer ID;
    public String Title;
    public String TitleEn;
    public String Detail;
    public String DetailEn;
    public String Image;
    public String ShareLink;
    public Integer IsActive;
    public Date StartPeriodInt;
    public Date EndPeriodInt;
    public Integer IsActiveServer;

    public int IsRead;

    /**
     * Each value is formatted with %s, so it appears in its toString form. IsActiveServer and
     * IsRead are not among the written columns.
     */
    public String getQueryInsertOrReplace() {
        String queryFormat = "insert or replace into Knowledge " +
                "(ID, Title, Detail, Image, IsActive, TitleEn, DetailEn, StartPeriodInt, EndPeriodInt, ShareLink)" +
                "values" +
                "(%s,%s,%s,%s,%s, %s, %s, %s, %s, %s)";
        return String.format(queryFormat,
                this.ID,
                this.Title, this.Detail, this.Image, this.IsActive,
                this.TitleEn, this.DetailEn, this.StartPeriodInt, this.EndPeriodInt, this.ShareLink);
    }

    /**
     * Object.clone gives a shallow field copy. The unchecked cast lets the caller pick T, so a
     * wrong choice fails only where the result is used.
     */
    public <T> T copy() {
        T clone = null;
        try {
            clone = (T) super.clone();
        } catch (Exception x) {
            // cloning failed; null is returned
        }
        return clone;
    }
}
