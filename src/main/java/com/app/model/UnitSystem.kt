/*
 * Three unit choices; AUTO is the default, supplied to AppPreferences through defaultUnitSystem.
 */
package com.app.model

enum class UnitSystem {
    AUTO,
    IMPERIAL,
    METRIC
}
