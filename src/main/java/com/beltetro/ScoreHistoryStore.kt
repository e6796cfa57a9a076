package com.beltetro

/**
 * Stores and retrieves score history.
 */
abstract class ScoreHistoryStore {

    /**
     * Stores a new set of score history entries.
     */
    abstract suspend fun saveScoreHistory(scoreHistory: List<ScoreHistory>)

    /**
     * Loads the stored score history entries.
     */
    abstract suspend fun loadScoreHistory(): List<ScoreHistory>
}
