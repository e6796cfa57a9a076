package com.bridaren.upload

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Database model of a journey part to upload.
 */
@Entity(tableName = "journey_part")
data class JourneyPart(
    val journeyId: String,
    val partNumber: Int,
    val isLastPart: Boolean,
    val fileName: String,
    val crc: String,
    val isUploaded: Boolean,
    val uploadedAt: Date?,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id") val partId: Int,
)
