package com.core

import android.app.PendingIntent
import android.net.Uri

/**
 * Notification payload model.
 */
data class NotificationInfo(
    val titleText: String?,
    val contentText: String?,
    val fullContentText: String?,
    val iconResource: Int,
    val largeIconResource: Int,
    val soundResource: Uri?,
    val pendingIntent: PendingIntent?
)
