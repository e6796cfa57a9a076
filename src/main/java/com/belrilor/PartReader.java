/*
 * Loads all rows of journey_parts as JourneyPart objects ordered by part number. queryParts opens
 * the cursor with that ordering and closes it, and readParts maps each row through named columns.
 * Integer flags become booleans only when equal to 1. The upload time goes through
 * JourneyReader.getDate, so the same null and zero rules apply as for journeys.
 */
package com.belrilor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.model.JourneyPart;

import java.util.ArrayList;
import java.util.List;

public class PartReader {

    /**
     * Column indexes are resolved once by name, so the table's column order does not matter here.
     */
    private static List<JourneyPart> readParts(Cursor cursor) {
        List<JourneyPart> parts = new ArrayList<>();

        final int idColumn = cursor.getColumnIndex("id");
        // The journeyId column fills the JourneyPart field that links a part to its journey.
        final int contextIdColumn = cursor.getColumnIndex("journeyId");
        final int partNumberColumn = cursor.getColumnIndex("partNumber");
        final int lastPartColumn = cursor.getColumnIndex("lastPart");
        final int fileNameColumn = cursor.getColumnIndex("fileName");
        final int crcColumn = cursor.getColumnIndex("crc");
        final int uploadedColumn = cursor.getColumnIndex("uploaded");
        final int uploadedAtColumn = cursor.getColumnIndex("uploadedAt");

        while (cursor.moveToNext()) {
            JourneyPart part;
            // lastPart and uploaded are true only for a stored 1; uploadedAt of 0 or NULL becomes
            // a null Date via getDate.
            part = new JourneyPart(
                    cursor.getInt(idColumn),
                    cursor.getString(contextIdColumn),
                    cursor.getInt(partNumberColumn),
                    cursor.getInt(lastPartColumn) == 1,
                    cursor.getString(fileNameColumn),
                    cursor.getString(crcColumn),
                    cursor.getInt(uploadedColumn) == 1,
                    JourneyReader.getDate(cursor, uploadedAtColumn)
            );
            parts.add(part);
        }

        return parts;
    }


    public static List<JourneyPart> queryParts(SQLiteDatabase db) {
        // The result list keeps the ascending partNumber order of the query, for example parts 1,
        // 2, 3 regardless of insertion order.
        try (Cursor cursor = db.query("journey_parts", null, null, null, null, null, "partNumber ASC")) {
            return readParts(cursor);
        }
    }
}
