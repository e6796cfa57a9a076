package com.belvara.xoom.models.db.xlog;

import com.belvara.xoom.annotations.PK;

/** A row of xlog.db's XULog: one uncaught exception waiting to be sent by XLogService. */
public class XULog {
    @PK
    public String logID;
    public Long logDate;
    public String appPackage;
    public String apppVersion;
    public String osName;
    public String osVersion;
    public String phoneBrand;
    public String phoneModel;
    public String logClass;
    public String logStackTrace;
    public String pushToken;
}
