/*
 * Sets the ten-minute window in which a recorded sync counts as recent.
 */
package com.caltanix

import java.util.concurrent.TimeUnit

object SyncDefaults {
    val delayMillis = TimeUnit.MINUTES.toMillis(10)
}
