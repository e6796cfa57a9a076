/*
 * Implements Repository by clearing several stores in a fixed order and closing the shared
 * database. clearDatabase clears activities, then the preference store, then files, then all
 * database tables, logging a warning and skipping the remaining steps at the first failure instead
 * of throwing. Initialization state is a companion-level flag shared by every instance and
 * starting false.
 */
package com.app.di

import android.content.Context
import com.dralafen.FileStorageRepo
import com.dralafen.PrefsStore
import com.di2.getInstance
import com.di2.openAppScope
import com.symeria.DiagnosticLogger
import com.calveto.PreferenceStore
import com.drarorio.repository.internal.RepositoryDb
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import toothpick.InjectConstructor

@InjectConstructor
class RepositoryManager : Repository {

    override fun isInitialized(): Boolean = initialized.get()

    override fun clearActivities() {
        // Skipped silently when no PrefsStore instance is available.
        getInstance(PrefsStore::class.java)?.clear()
    }

    override fun clearDatabase() {
        try {
            clearActivities()
            getInstance(PreferenceStore::class.java)?.clear()
            val context = openAppScope().getInstance(Context::class.java)
            FileStorageRepo.clear(context)
            val db = openAppScope().getInstance(RepositoryDb::class.java)
            // runBlocking holds the calling thread until the IO-dispatched table clear finishes,
            // so the success log only follows a completed clear.
            runBlocking {
                withContext(Dispatchers.IO) {
                    db.clearAllTables()
                }
            }
            DiagnosticLogger.info(TAG, "Cleared Repo DB $db")
        } catch (exception: Exception) {
            DiagnosticLogger.warn(TAG, "Couldn't clear Repo DB ($exception)")
        }
    }

    override fun close() {
        RepositoryDb.closeInstance()
        DiagnosticLogger.info(TAG, "Closed Repo DB")
    }

    companion object {
        private const val TAG = "RepositoryManager"
        val initialized = AtomicBoolean(false)
    }
}
