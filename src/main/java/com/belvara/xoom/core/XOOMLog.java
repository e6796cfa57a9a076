package com.belvara.xoom.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.coroutines.xm;
import com.belvara.xoom.helpers.DatabaseUpgrader;
import com.belvara.xoom.models.db.xlog.XULog;
import com.belvara.xoom.services.XLogService;

import java.util.UUID;

/**
 * The framework's log, built once by XOOMApplication: messages go to the Android log; an uncaught
 * exception is kept as an XULog row in xlog.db (with the device "header": package, version, OS,
 * phone, push token) and XLogService is started to send it.
 */
public class XOOMLog {

    /** 2 = the phone-state permission (for the header) not asked yet, 1 = asking, 0 = done. */
    public static int requestPermissionState = 2;
    /** Set by the log, run when the phone-state permission is granted. */
    public static Interfaces.iRun0 reloadHeaderAction = null;

    private final XULog header = new XULog();

    private XOOMLog() {
        reloadHeaderAction = this::loadHeader;
        loadHeader();
    }

    private Context context() {
        return XOOMApplication.xaGETListener == null ? null : XOOMApplication.xaGETListener.run(XPTypes.XAG.Context);
    }

    private void loadHeader() {
        Context c = context();
        header.appPackage = XConfig.PackageName;
        try {
            header.apppVersion = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            header.apppVersion = "";
        }
        header.osName = "android";
        header.osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        header.phoneBrand = Build.BRAND == null ? "" : Build.BRAND;
        header.phoneModel = Build.MODEL == null ? "" : Build.MODEL;
    }

    public void xlog(XTypes.LOGType type, String group, String tag, String msg, String extra) {
        String text = "[" + group + "] " + msg + (extra == null || extra.isEmpty() ? "" : " | " + extra);
        switch (type) {
            case Info:
                Log.i(tag, text);
                break;
            case Error:
                Log.e(tag, text);
                break;
            case Failure:
                Log.wtf(tag, text);
                break;
        }
    }

    /** Keeps the exception in xlog.db and starts the sender; never throws. */
    public void unCatchException(Throwable e) {
        try {
            Context c = context();
            XKey key = xm.core.INSTANCE.getXkey();
            DBInterface.UserInterface db = XCore.DB.getUserInterface(c, XConfig.XOOMLogDBName, key);
            DatabaseUpgrader.XLog.Upgrade(db);
            XULog log = new XULog();
            log.logID = UUID.randomUUID().toString();
            log.logDate = System.currentTimeMillis();
            log.appPackage = header.appPackage;
            log.apppVersion = header.apppVersion == null ? "" : header.apppVersion;
            log.osName = header.osName;
            log.osVersion = header.osVersion;
            log.phoneBrand = header.phoneBrand;
            log.phoneModel = header.phoneModel;
            log.logClass = e.getClass().getName();
            log.logStackTrace = Log.getStackTraceString(e);
            log.pushToken = xm.fcm.INSTANCE.getToken() == null ? "" : xm.fcm.INSTANCE.getToken();
            db.insert(log);
            c.startService(new Intent(c, XLogService.class));
        } catch (Exception ex) {
            Log.wtf("XOOMLog", "unCatchException: " + e.getMessage());
        }
    }
}
