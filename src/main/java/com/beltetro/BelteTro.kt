package com.beltetro

import com.app.model.ConfigItem

/**
 * Db score feedback
 *
 * @property info Scoring band information stored in a [BelteTroInfo] row
 * @property scoreBands Configured scoring bands
 */
data class BelteTro(
    val info: BelteTroInfo,
    val scoreBands: List<DbScoreBand>
) : ConfigItem {

    /**
     * Prints as DbBelteTro; each band prints through its own DbScoreBand form.
     */
    override fun toString(): String {
        return "DbBelteTro(" +
            "info=$info, " +
            "scoreBands=$scoreBands)"
    }
}
