/*
 * Room migration from schema 6 to 7. It adds a non-null feedbackTip text column to ScoreBands,
 * with existing rows set to empty text, and removes one stored sync key.
 */
package com.dralafen

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class ScoreBandsMigration(private val context: Context): Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
                "ALTER TABLE `ScoreBands` " +
                "ADD COLUMN `feedbackTip` TEXT NOT NULL DEFAULT ''")

        // Clear the stored last sync time of the score details
        val prefs = context.getSharedPreferences(context.packageName + "_repo_prefs", Context.MODE_PRIVATE)
        val key = "ScoreDetails.last_sync"

        if(prefs.contains(key)) {
            prefs.edit().remove(key).apply()
        }
    }
}
