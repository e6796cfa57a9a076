package com.belvara.xoom.api;

import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.helpers.DatabaseUpgrader;

/**
 * Started by every base screen and service on the framework database (xoom.db): brings its
 * schema up to what this framework version reads, once per process.
 */
public class XDB {

    private static boolean started = false;

    public static synchronized void Start(DBInterface.UserInterface dbx) {
        if (started || dbx == null)
            return;
        try {
            DatabaseUpgrader.XOOM.Upgrade(dbx);
            started = true;
        } catch (Exception ignored) {
        }
    }
}
