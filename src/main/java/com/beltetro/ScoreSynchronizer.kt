package com.beltetro

/**
 * Stores [BelteTro] entries: clears every target the entries belong to, then saves
 * each entry's feedback and its bands linked to the id returned for that feedback.
 */
abstract class ScoreSynchronizer {
    open suspend fun syncEntries(entries: List<BelteTro>) {
        // All targets are cleared before any entry is saved, so entries sharing a target do not
        // remove each other's rows. distinct clears each target once.
        for (target in entries.map { it.info.target }.distinct()) {
            clearTarget(target)
        }
        for (entry in entries) {
            // The id is reset to 0L before submitting, and the returned id links this entry's
            // bands.
            val feedbackId = insertFeedback(entry.info.copy(id = 0L))
            saveBands(entry.scoreBands.map { it.copy(id = 0L, feedbackId = feedbackId) })
        }
    }
    abstract suspend fun clearTarget(target: String)
    abstract suspend fun insertFeedback(feedback: BelteTroInfo): Long
    abstract suspend fun saveBands(bands: List<DbScoreBand>)
    abstract suspend fun loadEntries(target: String): List<BelteTro>
}
