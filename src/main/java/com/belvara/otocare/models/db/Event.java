/*
 * Holds one Event row and turns one or many of them into SQLite INSERT OR REPLACE statements built
 * as plain strings. Each string column value goes through sqlEscapeString, most of them after a
 * null-to-empty substitution, while RowStatus, Distance and TimeDiff are formatted with %s
 * directly. The list method reuses the single-row method for its first element and then appends
 * further value tuples, so both templates share one order of 21 columns that must be kept in step.
 */
package com.belvara.otocare.models.db;

import static com.belvara.otocare.codes.Util.sqlEscapeString;

import com.belvara.xoom.annotations.PK;

import java.util.List;

public class Event {

    /**
     * Declared apart from the other columns, yet written as the 21st and last value of every
     * generated row.
     */
    public long TimeDiff;

    @PK
    public String EventID;
    public String ApplicationID;
    public String TitleId;
    public String TitleEn;
    public String ContentID;
    public String ContentEn;
    public String Location;
    public String Lat;
    public String Long;
    public String ImageURL;
    public String WebURL;
    public String StartDate;
    public String EndDate;
    public String CreatedBy;
    public String CreatedDate;
    public String ModifiedBy;
    public int RowStatus;
    public String LastModified;
    public String Telephone;
    public float Distance;

    /**
     * Builds a complete single-row statement. EventID and ApplicationID are handed to
     * sqlEscapeString as they are, while every other string field is replaced by an empty string
     * when null. Numbers come out in their toString form, so a Distance of 2.5f is written as 2.5
     * and a RowStatus of 1 as 1.
     */
    public static String getInsertOrReplaceQuery(Event event) {
        return String.format("INSERT OR REPLACE INTO Event (" +
                            "EventID,ApplicationID,TitleId,TitleEn,ContentID," +
                            "ContentEn,Location,Lat,Long,ImageURL," +
                            "WebURL,StartDate,EndDate,CreatedBy,CreatedDate," +
                            "ModifiedBy,RowStatus,LastModified,Telephone,Distance," +
                "TimeDiff" +
                ") " +
                "VALUES (" +
                "%s,%s,%s,%s,%s," +
                "%s,%s,%s,%s,%s," +
                "%s,%s,%s,%s,%s," +
                "%s,%s,%s,%s,%s," +
                "%s)",
                sqlEscapeString(event.EventID),
                sqlEscapeString(event.ApplicationID),
                sqlEscapeString(event.TitleId == null ? "" : event.TitleId),
                sqlEscapeString(event.TitleEn == null ? "" : event.TitleEn),
                sqlEscapeString(event.ContentID == null ? "" : event.ContentID),

                sqlEscapeString(event.ContentEn == null ? "" : event.ContentEn),
                sqlEscapeString(event.Location == null ? "" : event.Location),
                sqlEscapeString(event.Lat == null ? "" : event.Lat),
                sqlEscapeString(event.Long == null ? "" : event.Long),
                sqlEscapeString(event.ImageURL == null ? "" : event.ImageURL),

                sqlEscapeString(event.WebURL == null ? "" : event.WebURL),
                sqlEscapeString(event.StartDate == null ? "" : event.StartDate),
                sqlEscapeString(event.EndDate == null ? "" : event.EndDate),
                sqlEscapeString(event.CreatedBy == null ? "" : event.CreatedBy),
                sqlEscapeString(event.CreatedDate == null ? "" : event.CreatedDate),

                sqlEscapeString(event.ModifiedBy == null ? "" : event.ModifiedBy),
                event.RowStatus,
                sqlEscapeString(event.LastModified == null ? "" : event.LastModified),
                sqlEscapeString(event.Telephone == null ? "" : event.Telephone),
                event.Distance,

                event.TimeDiff
        );
    }

    /**
     * Produces one multi-row statement. For two events the result is the full INSERT OR REPLACE
     * ... VALUES (first row) followed by , (second row). An empty list yields an empty string.
     */
    public static String getInsertOrReplaceQuery(List<Event> eventList) {
        StringBuilder queryBuilder = new StringBuilder();
        for (int i = 0; i < eventList.size(); i++) {
            Event event = eventList.get(i);
            // The first element supplies the statement header and column list, so later elements
            // only add value tuples.
            if (i == 0) {
                queryBuilder.append(getInsertOrReplaceQuery(event));
            } else {
                // Must keep 21 placeholders in the same order as the single-row template. A
                // different order would put values into the wrong columns, and too few arguments
                // make String.format throw.
                final String queryTemplate = ", (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)";
                queryBuilder.append(String.format(queryTemplate,
                        sqlEscapeString(event.EventID),
                        sqlEscapeString(event.ApplicationID),
                        sqlEscapeString(event.TitleId == null ? "" : event.TitleId),
                        sqlEscapeString(event.TitleEn == null ? "" : event.TitleEn),
                        sqlEscapeString(event.ContentID == null ? "" : event.ContentID),

                        sqlEscapeString(event.ContentEn == null ? "" : event.ContentEn),
                        sqlEscapeString(event.Location == null ? "" : event.Location),
                        sqlEscapeString(event.Lat == null ? "" : event.Lat),
                        sqlEscapeString(event.Long == null ? "" : event.Long),
                        sqlEscapeString(event.ImageURL == null ? "" : event.ImageURL),

                        sqlEscapeString(event.WebURL == null ? "" : event.WebURL),
                        sqlEscapeString(event.StartDate == null ? "" : event.StartDate),
                        sqlEscapeString(event.EndDate == null ? "" : event.EndDate),
                        sqlEscapeString(event.CreatedBy == null ? "" : event.CreatedBy),
                        sqlEscapeString(event.CreatedDate == null ? "" : event.CreatedDate),

                        sqlEscapeString(event.ModifiedBy == null ? "" : event.ModifiedBy),
                        event.RowStatus,
                        sqlEscapeString(event.LastModified == null ? "" : event.LastModified),
                        sqlEscapeString(event.Telephone == null ? "" : event.Telephone),
                        event.Distance,

                        event.TimeDiff
                ));
            }

        }
        return queryBuilder.toString();
    }
}
