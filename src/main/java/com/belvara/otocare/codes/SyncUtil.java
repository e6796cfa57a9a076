/*
 * Starts the sync and image re-upload services and keeps a bit-flag sync status in the Parameter
 * table under BackgroundSyncStatus. Each entry point reads the stored status, ORs in its own flag
 * or resets it to 0, and saves it back as a decimal string. Only then does it start SyncService,
 * so the flags are always written before the service is started.
 */
package com.belvara.otocare.codes;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.belvara.otocare.services.ReUploadImageService;
import com.belvara.otocare.services.SyncService;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.core.UtilityInterface;

public class SyncUtil {
    public static void startSyncService(Context mCon,
                                        DBInterface.UserInterface db,
                                        UtilityInterface.UserInterface util) {
        // The photos whose upload could not be queued are retried beside the sync (once a process).
        util.startService(ReUploadImageService.class);
        // The status is reset to 0 and the service started when the stored status is already 0 or
        // no SyncService is found running. A nonzero status together with a running service leaves
        // both untouched.
        if (getSyncStatus(db)==0||!isSyncServiceRunning(mCon)){
            Util.saveParameter(db, "BackgroundSyncStatus", "0");
            util.startService(SyncService.class);
        }
    }

    public static void startSyncBeforeLogout(DBInterface.UserInterface db,
                                             UtilityInterface.UserInterface util,
                                             Context context) {
        // With a stored status of 8, this gives 8 | 16 = 24, so earlier flags are kept.
        // forceSyncOnce then ORs in 8 again, which leaves 24, and saves before starting the
        // service.
        int status = getSyncStatus(db) | 0b10000;       // status set bit-5 "Sync Logout"
        Util.saveParameter(db, "BackgroundSyncStatus", status + "");
        forceSyncOnce(db, util, context);
    }

    public static void forceSync(DBInterface.UserInterface db,
                                         UtilityInterface.UserInterface util) {
        int status = getSyncStatus(db) | 0b1000;        // status set bit-4 "Sync Force"
        Util.saveParameter(db, "BackgroundSyncStatus", status + "");
        util.startService(SyncService.class);
    }

    /**
     * Unlike forceSync, this starts the service through the Context itself, with the boolean extra
     * sync_logout_status_extra set to true.
     */
    public static void forceSyncOnce(DBInterface.UserInterface db,
                                         UtilityInterface.UserInterface util,
                                         Context context) {
        int status = getSyncStatus(db) | 0b1000;        // status set bit-4 "Sync Force"
        Util.saveParameter(db, "BackgroundSyncStatus", status + "");
        Intent intentForeground = new Intent(context, SyncService.class);
        intentForeground.putExtra("sync_logout_status_extra", true);
        context.startService(intentForeground);
    }

    /**
     * A failing query or a null value yields 0, so an unreadable status is treated as no flags
     * set.
     */
    public static int getSyncStatus(DBInterface.UserInterface db) {
        int status = 0;
        try {
            Integer i = db.getOneValue("SELECT Value FROM Parameter WHERE ParameterType = 'BackgroundSyncStatus'", Integer.class, 0);
            if (i!=null) status = i;
        } catch (Exception e) {
        }
        return status;
    }

    private static boolean isSyncServiceRunning(Context mCon) {
        ActivityManager manager = (ActivityManager) mCon.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns true only when some running service reports exactly SyncService's fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SyncService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
