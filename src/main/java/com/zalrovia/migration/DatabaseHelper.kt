/*
 * Opens an SQLite database, named COREDB unless another name is given, at version 3000; its create
 * and upgrade callbacks do nothing, so any existing tables stay unchanged.
 */
package com.zalrovia.migration

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(context: Context, databaseName: String? = "COREDB") :
    SQLiteOpenHelper(context, databaseName, null, 3000) {

    override fun onCreate(db: SQLiteDatabase?) { /* No-op */ }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) { /* No-op */ }
}
