package com.beltetro

/**
 * Info for a [BelteTro]
 *
 * @property target target of the score feedback (e.g. JOURNEY)
 * @property key key of the score feedback
 * @property orderId order of the score feedback
 * @property contributes whether the score feedback contributes
 */
data class BelteTroInfo(
    val id: Long,
    val target: String,
    val key: String,
    val orderId: Int,
    val contributes: Boolean
) {
    /**
     * Prints as DbBelteTroInfo rather than the class name; all five properties are listed and
     * must be kept in step.
     */
    override fun toString(): String {
        return "DbBelteTroInfo(" +
            "id=$id, " +
            "target=$target, " +
            "key=$key, " +
            "orderId=$orderId, " +
            "contributes=$contributes)"
    }
}
