/*
 * Clears or closes the Repository fetched from the dependency container, and does nothing when
 * that lookup yields null.
 */
package com.database;

import com.app.di.Repository;
import com.di2.CoreDiKt;
import com.symeria.DiagnosticLogger;

public class DatabaseClient {

    public void
    deleteDatabase() {
        Repository repository = CoreDiKt.getInstance(Repository.class);
        if (repository != null) {
            repository.clearDatabase();
        }
    }

    /**
     * Clears and then closes. An exception from either step is logged rather than thrown, and a
     * failed clear skips the close.
     */
    public void deleteDatabaseSafely() {
        try {
            deleteDatabase();
            closeDatabase();
        } catch (Exception e) {
            DiagnosticLogger.error("DatabaseClient","Could not delete database due to exception",e);
        }
    }

    public void
    closeDatabase() {
        Repository repository = CoreDiKt.getInstance(Repository.class);
        if (repository != null) {
            repository.close();
        }
    }

}
