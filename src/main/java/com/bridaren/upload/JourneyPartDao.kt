/*
 * A Room DAO for journey upload parts. It inserts parts, reads them for one journey or reads those
 * still pending (uploaded = 0), and deletes them by journey or by part id. It also writes
 * last_part_number on the journey table.
 */
package com.bridaren.upload

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface JourneyPartDao {

    /**
     * Inserting a part whose primary key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
    suspend fun insertAll(vararg journeyParts: JourneyPart)

    @Query("SELECT * FROM journey_part WHERE journey_id = :journeyId")
    suspend fun getPartsForJourney(journeyId: String): List<JourneyPart>

    @Query("SELECT * FROM journey_part WHERE uploaded = 0")
    suspend fun getPartsToUpload(): List<JourneyPart>

    @Query("DELETE FROM journey_part WHERE journey_id = :journeyId")
    suspend fun deleteByJourney(journeyId: String)

    @Query("DELETE FROM journey_part WHERE id = :journeyPartId")
    suspend fun deleteById(journeyPartId: Int)

    @Query("update journey set last_part_number = :lastPartNumber where id = :journeyId")
    suspend fun updateLastPart(journeyId: String, lastPartNumber: Int)

}
