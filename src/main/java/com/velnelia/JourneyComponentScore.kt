/*
 * Room entity that stores one named numeric score per row for a journey. Because scoreId defaults
 * to 0, Room generates the id on insert.
 */
package com.velnelia

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "journey_component_scores")
data class JourneyComponentScore(
    val journeyId: String,
    val lastChange: Date,
    val scoreName: String,
    val scoreValue: Double,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id") val scoreId: Int = 0,
) {
    companion object
}
