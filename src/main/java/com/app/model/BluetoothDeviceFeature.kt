/*
 * Wraps one nullable flag, so null stays distinct from true and false.
 */
package com.app.model

data class BluetoothDeviceFeature(
    val enableBluetoothDeviceSupport: Boolean?
)
