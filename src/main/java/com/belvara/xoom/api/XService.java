/*
 * Base class for a started Android service that, on each start, sets up logging and helper access
 * and then calls the subclass's start() hook. The first start in the process also builds the
 * shared key and creates the databases packaged under the assets "database" folder. Later starts
 * only rebuild the core and creator objects. Nearly every accessor below delegates to the creator
 * built in onStartCommand, so none of them may be called before that method has run.
 */
package com.belvara.xoom.api;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XStore;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.ainterface.XOOMDriveInterface;
import com.belvara.xoom.core.ConverterInterface;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.core.GoogleInterface;
import com.belvara.xoom.core.JsonInterface;
import com.belvara.xoom.core.NotificationInterface;
import com.belvara.xoom.core.UtilityInterface;
import com.belvara.xoom.core.WebServiceInterface;
import com.belvara.xoom.support.XServiceSupport;

public abstract class XService extends XServiceSupport {
    //<editor-fold desc="xsoom">
    private CoreAPI core;
    /**
     * Writes a marker log line when XConfig.IsShowDBALogAccess is set, then delegates like dbx().
     */
    protected DBInterface.UserInterface db(){if(XConfig.IsShowDBALogAccess)Log.wtf("XDB","-- DB --");return creator.service.db();}
    protected DBInterface.UserInterface dbx(){return creator.service.dbx();}
    protected GoogleInterface.ServiceInterface google(){return creator.service.google();}
    public JsonInterface.UserInterface json(){return creator.service.json();}
    protected ConverterInterface.UserInterface to(){return creator.service.to();}
    public UtilityInterface.ServiceInterface util(){return creator.service.util();}
    protected WebServiceInterface.UserInterface service(){return creator.user.service();}
    protected NotificationInterface.UserInterface notif(){return creator.service.notif();}
    /**
     * Unlike the other accessors, this returns a new instance on every call instead of going
     * through the creator.
     */
    protected XOOMDriveInterface.UserInterface xdrive(){return new XOOMDriveInterface.UserInterface();}
    protected Resources res(){return this.getResources();}
    public void OnBackground(Interfaces.iThread i){core.OnBackground(i);}
    protected void OnUI(Interfaces.iThread i){core.OnUI(i);}
    /**
     * These two overloads swallow any exception thrown while logging; the four typed overloads
     * below let it propagate.
     */
    protected void LOG(Exception ex){try{core.LOG(ex);}catch (Exception loge){}}
    protected void LOG(String tag, Exception ex){try{core.LOG(tag,ex);}catch (Exception loge){}}
    protected void LOG(XTypes.LOGType type,String tag, Exception ex){core.LOG(type,tag,ex);}
    protected void LOG(XTypes.LOGType type,String tag, String message){core.LOG(type,tag,message);}
    protected void LOG(XTypes.LOGType type,String tag, String frommethod, Exception ex){core.LOG(type,tag,frommethod,ex);}
    protected void LOG(XTypes.LOGType type,String tag, String message, String frommethod){core.LOG(type,tag,message,frommethod);}
    //</editor-fold>

    private InterfaceCreator creator = null;
    /**
     * Holds -1 before start or after destroy, 0 while onStartCommand runs, and 1 once start() and
     * broadcaster registration have finished; volatile so other threads see each change.
     */
    private volatile int safStatus = -1;
    /**
     * Simple name of the concrete subclass, passed to CoreAPI.create on each start.
     */
    private String activeClassName = getClass().getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        safStatus = 0;
        setHandler();

        // Unregisters the receiver from a previous start before the creator is replaced, so a
        // repeated start does not leave the old one registered.
        if(creator != null && creator.xoomi != null) {
            creator.xoomi.broadcasterUnregister();
        }

        // Static flag, so this one-time setup runs only once per process.
        if(!XInitialize.isXoomInitialize) {

            XInitialize.isXoomInitialize = true;

            XConfig.PackageName = this.getPackageName();

            try {
                // If building the key throws, the method returns 0 at once, before core or creator
                // exist and before start() runs, leaving safStatus at 0.
                XInitialize.xKey = XKey.build((new XInitialize(this.getResources())).getParameter(this));
                XInitialize.xKey.d = XInitialize.xKey;
                XInitialize.xKey.e = XService.class;
            }catch(Exception ex){return 0;}

            core = CoreAPI.create(this, activeClassName);
            creator = InterfaceCreator.create(this, XInitialize.xKey);

            AssetManager a = this.getAssets();

            // Temporarily points XConfig.DBName at each asset file and creates it, skipping the
            // default name. For assets a.db and main.db with default main.db, a.db is created in
            // the loop and main.db after it.
            String currentDB = XConfig.DBName;
            try {
                String lst[] = a.list("database");
                for (int i= 0; i < lst.length; i++) {
                    XConfig.DBName = lst[i];
                    if(!XConfig.DBName.equals(currentDB)) {
                        if(creator._db()) creator.db().createDB(a);
                    }
                }
                XConfig.DBName = currentDB;
                if(creator._db()) creator.db().createDB(a);
            } catch (Exception ex) {
                // Restores the default name so later code does not see an asset name left over
                // from a failed loop.
                XConfig.DBName = currentDB;
                LOG(XTypes.LOGType.Error,"XDB01", XStore.LogTag, ex);
            }

        } else {
            core = CoreAPI.create(this, activeClassName);
            creator = InterfaceCreator.create(this, XInitialize.xKey);
        }

        // Needs the creator built above, since dbx() delegates to it.
        XDB.Start(dbx());

        start();

        creator.xoomi.broadcasterRegister();

        safStatus = 1;

        // With START_NOT_STICKY, Android does not recreate the service after it is killed unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    /* start Method is Required */
    protected abstract void start();

    @Override
    public void onDestroy() {
        super.onDestroy();
        safStatus = -1;

        if(creator != null && creator.xoomi != null) {
            creator.xoomi.broadcasterUnregister();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
