/*
 * Holds one row of the Message table as public fields and turns rows into SQLite INSERT OR REPLACE
 * text. The single-row builder writes the full statement with its column list. The list builder
 * reuses that statement for the first element and appends one value tuple for each further
 * element, so a whole list becomes one multi-row statement. Values are formatted straight into the
 * SQL text rather than bound as parameters, so the column list, the placeholder count and the
 * argument order must stay in step across both builders.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.Util;
import com.belvara.xoom.annotations.PK;

import java.util.List;

public class Message {
    /**
     * MessageID is the only text field passed to Util.sqlEscapeString with no null check; every
     * other plain text field is swapped for an empty string first.
     */
    @PK
    public String MessageID;
    public String MessageHeader;
    public String MessageBody;
    public String ScheduleDate;
    public int IsActive;
    public String MediaURL;
    public int ApplicationID;
    public String SpecificDeviceID;
    public int MediaType;
    public int IsSent;
    public String RAssistanceUser;
    public int ProgramID;
    public String DeviceId;
    public int IsUsed;
    public int IsRedeemable;
    public int IsRead;
    public int IsSync;
    /**
     * Boxed, unlike the other number fields, so it can be null; String.format then prints the word
     * null, which SQL reads as NULL.
     */
    public Integer ProgramTypeID;
    public int IsSwipe;
    public String StartPeriod;
    public String EndPeriod;
    public String ShareLink;
    /**
     * These three timestamps go through sqlNullableString, so a null here is stored as SQL NULL
     * rather than as an empty string like the other text fields.
     */
    public String DateTimeCreated;
    public String DateTimeUpdated;
    public String LastModified;

    /**
     * Builds one complete statement for m, with 25 columns and 25 %s placeholders filled in the
     * same order. Numbers print as decimal text via %s. Text fields go through
     * Util.sqlEscapeString and are placed in the SQL exactly as returned, so that result has to be
     * a complete literal. Adding a column means changing the column list, the placeholders and the
     * arguments here, and also the tuple in the list builder.
     */
    public static String getInsertOrReplaceQuery(Message m) {
        return String.format(
                "INSERT OR REPLACE INTO Message (" +
                        "MessageID," +
                        "MessageHeader," +
                        "MessageBody," +
                        "ScheduleDate," +
                        "IsActive," +
                        "MediaURL," +
                        "ApplicationID," +
                        "SpecificDeviceID," +
                        "MediaType," +
                        "IsSent," +
                        "RAssistanceUser," +
                        "ProgramID," +
                        "DeviceId," +
                        "IsUsed," +
                        "IsRedeemable," +
                        "IsRead," +
                        "IsSync," +
                        "ProgramTypeID," +
                        "IsSwipe," +
                        "StartPeriod," +
                        "EndPeriod," +
                        "ShareLink," +
                        "DateTimeCreated," +
                        "DateTimeUpdated," +
                        "LastModified" +
                        ") VALUES (" +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s," +
                        "%s" +
                        ")",
                Util.sqlEscapeString(m.MessageID),
                Util.sqlEscapeString(null == m.MessageHeader ? "" : m.MessageHeader),
                Util.sqlEscapeString(null == m.MessageBody ? "" : m.MessageBody),
                Util.sqlEscapeString(null == m.ScheduleDate ? "" : m.ScheduleDate),
                m.IsActive,
                Util.sqlEscapeString(null == m.MediaURL ? "" : m.MediaURL),
                m.ApplicationID,
                Util.sqlEscapeString(null == m.SpecificDeviceID ? "" : m.SpecificDeviceID),
                m.MediaType,
                m.IsSent,
                Util.sqlEscapeString(null == m.RAssistanceUser ? "" : m.RAssistanceUser),
                m.ProgramID,
                Util.sqlEscapeString(null == m.DeviceId ? "" : m.DeviceId),
                m.IsUsed,
                m.IsRedeemable,
                m.IsRead,
                m.IsSync,
                m.ProgramTypeID,
                m.IsSwipe,
                Util.sqlEscapeString(null == m.StartPeriod ? "" : m.StartPeriod),
                Util.sqlEscapeString(null == m.EndPeriod ? "" : m.EndPeriod),
                Util.sqlEscapeString(null == m.ShareLink ? "" : m.ShareLink),
                sqlNullableString(m.DateTimeCreated),
                sqlNullableString(m.DateTimeUpdated),
                sqlNullableString(m.LastModified)
        );
    }

    /**
     * Maps null to the bare keyword NULL so the column gets no value; any other string is escaped
     * the same way as the other text fields.
     */
    private static String sqlNullableString(String value) {
        return null == value ? "NULL" : Util.sqlEscapeString(value);
    }
    /**
     * Produces a single multi-row statement: for two messages, the full INSERT ... VALUES (first
     * row) followed by , (second row). An empty list yields an empty string rather than a
     * statement, and a null element throws when its MessageID is read.
     */
    public static String getInsertOrReplaceQuery(List<Message> messages) {
        StringBuilder builder = new StringBuilder();

        for(int i=0;i<messages.size();i++)
        {
            Message message = messages.get(i);

            // Only the first row carries the INSERT header and column list; later rows share that
            // header, which is why the else branch emits just the tuple.
            if (0 == i) {
                builder.append(getInsertOrReplaceQuery(message));
            } else {
                // This tuple must mirror the value part of getInsertOrReplaceQuery(Message) field
                // for field, including the empty-string and NULL substitutions, or values land in
                // the wrong columns.
                builder.append(
                        String.format(
                                ", (" +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s," +
                                        "%s" +
                                        ")",

                                Util.sqlEscapeString(message.MessageID),
                                Util.sqlEscapeString(null == message.MessageHeader ? "" : message.MessageHeader),
                                Util.sqlEscapeString(null == message.MessageBody ? "" : message.MessageBody),
                                Util.sqlEscapeString(null == message.ScheduleDate ? "" : message.ScheduleDate),
                                message.IsActive,
                                Util.sqlEscapeString(null == message.MediaURL ? "" : message.MediaURL),
                                message.ApplicationID,
                                Util.sqlEscapeString(null == message.SpecificDeviceID ? "" : message.SpecificDeviceID),
                                message.MediaType,
                                message.IsSent,
                                Util.sqlEscapeString(null == message.RAssistanceUser ? "" : message.RAssistanceUser),
                                message.ProgramID,
                                Util.sqlEscapeString(null == message.DeviceId ? "" : message.DeviceId),
                                message.IsUsed,
                                message.IsRedeemable,
                                message.IsRead,
                                message.IsSync,
                                message.ProgramTypeID,
                                message.IsSwipe,
                                Util.sqlEscapeString(null == message.StartPeriod ? "" : message.StartPeriod),
                                Util.sqlEscapeString(null == message.EndPeriod ? "" : message.EndPeriod),
                                Util.sqlEscapeString(null == message.ShareLink ? "" : message.ShareLink),
                                sqlNullableString(message.DateTimeCreated),
                                sqlNullableString(message.DateTimeUpdated),
                                sqlNullableString(message.LastModified))
                );
            }
        }

        // Nothing is appended after the last tuple, and no terminating semicolon is added.
        return builder.toString();
    }
}
