package com.beltetro

/**
 * A score history entry
 *
 * @property id unique identifier, may be null
 * @property date creation date of the score
 * @property score value of the score
 * @property chartName name of the chart
 */
data class ScoreHistory(
    val id: Long?,
    val date: Long,
    val score: Float,
    val chartName: String
) {
    /**
     * Prints as DbScoreHistory; an entry whose id is null shows "id=null".
     */
    override fun toString(): String {
        return "DbScoreHistory(" +
            "id=$id, " +
            "date=$date, " +
            "score=$score, " +
            "chartName=$chartName)"
    }
}
