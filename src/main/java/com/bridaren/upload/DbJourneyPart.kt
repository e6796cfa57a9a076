package com.bridaren.upload

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Database model of a journey part to upload.
 */
@Entity(tableName = "journey_part")
data class DbJourneyPart(
    val journeyId: String,
    val partNumber: Int,
    val lastPart: Boolean,
    val fileName: String,
    val crc: String,
    val uploaded: Boolean,
    val uploadedAt: Date?,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id") val id: Int,
)
