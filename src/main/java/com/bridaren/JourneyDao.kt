/*
 * Room data access for the Journeys table: it writes journeys together with their score
 * components, reads single rows and unsynced sets, and builds paged, filtered and sorted queries
 * at run time. The page and count queries share one WHERE text. They go as SimpleSQLiteQuery to
 * RawQuery methods that observe DbJourney, so the returned Flows emit again when Journeys changes.
 * The nested enums supply SQL fragments through toString. The builders splice these fragments into
 * the query text, while row values stay bound parameters.
 */
package com.bridaren

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.velnelia.JourneyComponentScore
import com.velnelia.JourneyComponentScoreDao
import kotlinx.coroutines.flow.Flow

@Dao
abstract class JourneyDao {

    /**
     * Keeps every journey except the one bound as the first parameter, where some distance is
     * recorded or the row is synced, and skips skeletal rows. Its WHERE text must stay identical
     * to fromClause so a page and its count agree.
     */
    private val selectAllQuery =
        "SELECT * FROM Journeys WHERE id <> ? AND (local_distance <> 0 OR distance <> 0 OR synced) AND NOT skeletal"

    private val fromClause =
        "FROM Journeys WHERE id <> ? AND (local_distance <> 0 OR distance <> 0 OR synced) AND NOT skeletal"

    /**
     * Counts exactly the rows selectAllQuery returns, so the total matches what paging can reach.
     */
    private val countQuery = "SELECT COUNT(*) $fromClause"

    /**
     * Journeys are upserted first. Then the score components of every entry are flattened into one
     * array and passed to the score DAO in a single call. An empty list still makes both calls,
     * with empty arrays.
     */
    @Transaction
    open suspend fun saveJourneys(
        journeys: List<DbJourneyWithScores>,
        dao: JourneyComponentScoreDao
    ) {
        val journeyArray = journeys.map { it.journey }.toTypedArray()
        upsertJourneys(*journeyArray)
        val scores = mutableListOf<JourneyComponentScore>()
        journeys.forEach { scores.addAll(it.scoreComponents) }
        dao.insertScores(scores.toTypedArray())
    }

    fun observeJourneyCount(journeyId: String, target: JourneyTarget, targetId: String): Flow<Int> {
        // UNFILTERED renders as an empty string, so it must take this branch; the other branch
        // would produce the invalid text "AND  = ?".
        return if (target == JourneyTarget.UNFILTERED) {
            countJourneysRaw(SimpleSQLiteQuery(countQuery, arrayOf(journeyId)))
        }
        else {
            countJourneysRaw(
                SimpleSQLiteQuery(
                    "$countQuery AND $target = ?",
                    arrayOf(journeyId, targetId)
                )
            )
        }
    }

    fun observeJourneyPage(
        journeyId: String,
        target: JourneyTarget,
        targetId: String,
        order: JourneyOrder,
        sort: SortDirection,
        offset: Int,
        limit: Int
    ): Flow<List<DbJourneyWithScores>> {
        // Arguments are bound in placeholder order, LIMIT before OFFSET. With limit 10 and offset
        // 20 the query returns rows 21 to 30 of the sorted set. BY_DATE with DESCENDING gives
        // "ORDER BY CASE WHEN date IS NULL THEN local_date ELSE date END DESC".
        val s = "ORDER BY $order $sort LIMIT ? OFFSET ?"

        return if (target == JourneyTarget.UNFILTERED) {
            observeJourneysRaw(
                SimpleSQLiteQuery(
                    "$selectAllQuery $s",
                    arrayOf(journeyId, limit, offset)
                )
            )
        }
        else {
            // The array order journeyId, targetId, limit, offset must match the four placeholders
            // in the text.
            observeJourneysRaw(
                SimpleSQLiteQuery(
                    "$selectAllQuery AND $target = ? $s",
                    arrayOf(journeyId, targetId, limit, offset)
                )
            )
        }
    }

    /**
     * Unlike the page and count queries, this one excludes no id and no skeletal rows. It scans
     * every row, optionally limited to one target column.
     */
    suspend fun getLatestUpdateTime(target: JourneyTarget, targetValue: String): Long {
        val query = if (target != JourneyTarget.UNFILTERED) SimpleSQLiteQuery(
            "SELECT MAX(updated_at) FROM Journeys WHERE $target = ?",
            arrayOf(targetValue)
        ) else SimpleSQLiteQuery(
            "SELECT MAX(updated_at) FROM Journeys"
        )
        // MAX over no rows yields NULL, which becomes 0 here, so an empty or unmatched table reads
        // as time 0.
        return queryLatestUpdate(query) ?: 0
    }

    @RawQuery(observedEntities = [DbJourney::class])
    protected abstract suspend fun queryLatestUpdate(dynamicQuery: SupportSQLiteQuery): Long?

    @Query("SELECT * FROM Journeys WHERE id <> :excludedId AND local_date >= :since AND NOT synced")
    abstract suspend fun getUnsyncedJourneysSince(excludedId: String, since: Long): List<DbJourney>

    /**
     * REPLACE deletes a conflicting row and inserts the new one, so an existing id is overwritten
     * in full rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertJourneys(vararg journeys: DbJourney)

    /**
     * Counts rows that have generated_by set as well, so the result can exceed the size of
     * getUnsyncedJourneys.
     */
    @Query("SELECT COUNT(*) FROM Journeys WHERE synced = 0")
    abstract suspend fun countUnsyncedJourneys(): Int

    // Fetch unsynced journeys.
    @Query("SELECT * FROM Journeys WHERE synced = 0 AND generated_by IS NULL")
    abstract suspend fun getUnsyncedJourneys(): List<DbJourney>

    /**
     * Listing DbJourney makes the Flow re-run the query whenever Journeys is written.
     */
    @RawQuery(observedEntities = [DbJourney::class])
    protected abstract fun observeJourneysRaw(dynamicQuery: SupportSQLiteQuery): Flow<List<DbJourneyWithScores>>

    @RawQuery(observedEntities = [DbJourney::class])
    protected abstract fun countJourneysRaw(dynamicQuery: SupportSQLiteQuery): Flow<Int>

    /**
     * SQLite treats NULL as smallest, so under DESC a row with a null date is returned only when
     * no row has a date. An empty table gives null.
     */
    @Query("SELECT * FROM journeys ORDER BY date DESC LIMIT 1")
    abstract suspend fun getLatestJourney(): DbJourney?

    @Transaction
    @Query("SELECT * FROM Journeys")
    abstract suspend fun getAllJourneys(): List<DbJourney>

    @Query("SELECT * FROM Journeys WHERE id = :journeyId")
    abstract fun observeJourney(journeyId: String): Flow<DbJourney?>

    /**
     * The flag defaults to true, so a call with only the id sets it; pass false to clear it.
     */
    @Query("UPDATE Journeys SET min_distance_travelled = :travelled WHERE id = :journeyId")
    abstract suspend fun setTravelled(journeyId: String, travelled: Boolean = true)

    @Query("UPDATE Journeys SET min_speed_reached = :reached WHERE id = :journeyId")
    abstract suspend fun setReached(journeyId: String, reached: Boolean = true)

    @Query("DELETE FROM Journeys WHERE id = :journeyId")
    abstract suspend fun deleteJourney(journeyId: String)

    /**
     * toString yields the keyword that observeJourneyPage places after the ORDER BY expression.
     */
    enum class SortDirection(private val valueName: String) {
        ASCENDING("ASC"), DESCENDING("DESC");
        override fun toString(): String {
            return valueName
        }
    }

    enum class JourneyOrder(private val columnName: String) {
        /**
         * Sorts by date when it is not null and by local_date otherwise, so rows without date
         * still get a place in the order.
         */
        BY_DATE("CASE WHEN date IS NULL THEN local_date ELSE date END"),
        BY_DURATION("duration"),
        BY_DISTANCE("distance");
        override fun toString(): String {
            return columnName
        }
    }

    /**
     * Each value renders as the column compared with the target id. UNFILTERED has no column, so
     * every builder checks for it first.
     */
    enum class JourneyTarget(private val columnName: String) {
        POLICY("policy_id"), DRIVER("driver_id"),
        VEHICLE("vehicle_id"),
        UNFILTERED("");

        override fun toString(): String = columnName
    }
}
