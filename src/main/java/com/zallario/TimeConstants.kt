@file:JvmName("TimeConstants")

package com.zallario

import java.util.concurrent.TimeUnit

/**
 * Number of milliseconds in one day.
 */
val dayMillis = TimeUnit.DAYS.toMillis(1)
