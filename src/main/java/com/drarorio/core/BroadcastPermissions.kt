@file:JvmName("BroadcastPermissions")

package com.drarorio.core

import android.content.Context

/**
 * Returns the permission required to fire protected broadcasts to other apps.
 * The permission is unique to the host app.
 */
fun getBroadcastPermission(context: Context): String {
    // For example, a package "com.example" gives "com.example.permissions.broadcast".
    return context.packageName + ".permissions.broadcast"
}
