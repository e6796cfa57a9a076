/*
 * Loads every row of journey_component_score_table into JourneyComponentScore objects, in whatever
 * order the query returns them. Columns are read by position rather than by name, so the table's
 * column order determines which value lands in which constructor argument.
 */
package com.belrilor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnelia.JourneyComponentScore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JourneyComponentScoreReader {

    public static List<JourneyComponentScore> readScores(SQLiteDatabase db) {

        List<JourneyComponentScore> scores = new ArrayList<>();

        // All columns, no selection and no ordering; the cursor is closed by try-with-resources
        // once the loop ends.
        try (Cursor cursor = db.query("journey_component_score_table", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {

                // Position counter: 0 string, 1 epoch millis turned into a Date, 2 string, 3
                // double; the final constructor argument is always 0, not read from the row.
                int i = 0;
                JourneyComponentScore score =
                        new JourneyComponentScore(cursor.getString(i++),
                                new Date(cursor.getLong(i++)),
                                cursor.getString(i++),
                                cursor.getDouble(i++),
                                0
                        );
                scores.add(score);
            }
        }
        return scores;
    }
}
