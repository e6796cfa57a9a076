/*
 * Abstract Android service base that sets itself up once it is created, then runs subclass work on
 * a repeating timer. onCreate calls xinit, which does one-time process setup (package name, key,
 * databases copied from assets), builds the per-instance core and creator, starts the database,
 * registers the broadcaster and calls MAIN. xinit then schedules LOOP on a background thread every
 * 5 s. onDestroy undoes the registration and timer, marks the service 0 in
 * XStore.AlwaysOnServiceStatus, and starts one shared thread that restarts stopped always-on
 * services. The accessor, threading and logging helpers delegate to creator or core, so they only
 * work after xinit has run.
 */
package com.belvara.xoom.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.IBinder;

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

import java.util.Timer;
import java.util.TimerTask;

public abstract class YService extends XServiceSupport
{
    /**
     * Set in xinit; the threading helpers and most LOG overloads dereference it, so they throw
     * NullPointerException if called before onCreate has run xinit.
     */
    private CoreAPI core;
    private InterfaceCreator creator = null;
    private volatile Timer timer = null;
    /**
     * Milliseconds before the first LOOP tick; LoopEvery is the fixed delay between later ticks,
     * as Timer.schedule(task, delay, period) uses them.
     */
    private int TimerStartAfter = 3000;
    private int LoopEvery = 5000;

    /**
     * Read only by the timer task: while a subclass holds it true, ticks are skipped rather than
     * queued, and nothing here resets it.
     */
    protected volatile boolean IsBusy = false;

    private volatile int safStatus = -1; //0 = Initializing; 1=Started; -1:Stopped;
    private String activeClassName = this.getClass().getSimpleName();

    abstract protected void MAIN();

    abstract protected void LOOP();

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        android.util.Log.wtf("XYZ","On Create");
        // runAction runs inline, so xinit finishes before super.onCreate. Status 1 is stored only
        // if xinit returns without throwing.
        runAction(() ->
        {
            safStatus = 0;
            xinit();
            safStatus = 1;
            XStore.AlwaysOnServiceStatus.put(getClass(),1);
        });
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        android.util.Log.wtf("XYZ","On StartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        android.util.Log.wtf("XYZ","On Destroy");
        runAction(() ->
        {
            safStatus = -1;
            // creator is still null if xinit never ran or threw before building it.
            if(creator != null && creator.xoomi!=null)
                creator.xoomi.broadcasterUnregister();
            terminateTimer();
            XStore.AlwaysOnServiceStatus.put(getClass(),0);
            // The field is static, so across all subclasses only one revive thread is pending at a
            // time; a destroy during the 3 s wait schedules nothing new.
            if (reviveThread==null)
            {
                reviveThread = new Thread() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(3000);
                        }
                        catch (Exception ignore)
                        {
                        }
                        Context c = getApplicationContext();
                        if(c != null)
                        {
                            for(Class<?> b : XStore.AlwaysOnServices){
                                Integer stat = XStore.AlwaysOnServiceStatus.get(b);
                                // A null status means the service was never created, and 0 means
                                // destroyed. Example: if A is 0 and B is 1, only A is restarted.
                                if(stat == null || stat == 0) {
                                    c.startService(new Intent(c, b));
                                }
                            }
                        }
                        // Clearing the field lets a later onDestroy schedule a fresh revive.
                        reviveThread = null;
                    }
                };
                reviveThread.start();
            }
        });
        super.onDestroy();
    }

    static volatile Thread reviveThread;

    private void xinit()
    {
        runAction(() -> {

            // Static flag, so only the first service instance in the process does the full setup.
            // It is set before the work, so a failed setup is not retried.
            if (!XInitialize.isXoomInitialize)
            {
                XInitialize.isXoomInitialize = true;
                XConfig.PackageName = getPackageName();
                try
                {
                    // Any failure here is ignored, and xKey keeps its previous value, which is
                    // then passed to InterfaceCreator.create.
                    XInitialize.xKey = XKey.build(new XInitialize(getResources()).getParameter(this));
                    XInitialize.xKey.d = XInitialize.xKey;
                    XInitialize.xKey.e = XService.class;
                }
                catch (Exception ignored)
                {}

                core = CoreAPI.create(this,activeClassName);
                creator = InterfaceCreator.create(this, XInitialize.xKey);

                AssetManager assetManager = getAssets();
                String dbDefName = XConfig.DBName;
                String[] alldb = new String[0];
                try
                {
                    // XConfig.DBName is switched to each asset name before createDB, and the
                    // default name is skipped in the loop. Example: assets {a.db, main.db} with
                    // default main.db create a.db in the loop, then main.db after the name is
                    // restored.
                    alldb = assetManager.list("database");
                    for (int i = 0; i < alldb.length; i++)
                    {
                        XConfig.DBName = alldb[i];
                        if (!XConfig.DBName.equals(dbDefName) && creator._db())
                            creator.db().createDB(assetManager);
                    }

                    XConfig.DBName = dbDefName;
                    if (creator._db())
                        creator.db().createDB(assetManager);
                }
                catch (Exception x)
                {
                    // Restores the default name so later code never sees a leftover asset name
                    // after a failure.
                    XConfig.DBName = dbDefName;
                    LOG(XTypes.LOGType.Error, "XDB01", XStore.LogTag, x);
                }
            }
            else
            {
                core = CoreAPI.create(this,activeClassName);
                creator = InterfaceCreator.create(this, XInitialize.xKey);
            }

            // Runs in both branches, so every instance starts the database, registers the
            // broadcaster and calls MAIN before its timer starts.
            XDB.Start(dbx());
            creator.xoomi.broadcasterRegister();
            MAIN();

            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // LOOP is handed to core's background runner rather than run on the timer
                    // thread, so a long LOOP does not hold up the timer.
                    if (!IsBusy)
                        OnBackground(() -> LOOP());
                }

            }, TimerStartAfter, LoopEvery);
        });
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void terminateTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    //region Access
    protected DBInterface.UserInterface db()
    {
        // When the flag is on, every db() call is logged, not just the first one.
        if (XConfig.IsShowDBALogAccess)
            android.util.Log.wtf("XDB", "-- DB --");
        return creator.service.db();
    }

    protected DBInterface.UserInterface dbx()
    {
        return creator.service.dbx();
    }

    protected GoogleInterface.ServiceInterface google() { return creator.service.google(); }

    protected JsonInterface.UserInterface json()
    {
        return creator.service.json();
    }

    protected ConverterInterface.UserInterface to()
    {
        return creator.service.to();
    }

    protected UtilityInterface.ServiceInterface util()
    {
        return creator.service.util();
    }

    protected WebServiceInterface.UserInterface service()
    {
        return creator.user.service();
    }

    protected NotificationInterface.UserInterface notif()
    {
        return creator.service.notif();
    }

    /**
     * Builds a new instance on every call instead of going through creator.
     */
    protected XOOMDriveInterface.UserInterface xdrive() { return new XOOMDriveInterface.UserInterface();}
    //endregion

    protected Resources res()
    {
        return getResources();
    }

    //region Threading

    protected void OnBackground(Interfaces.iThread runnable)
    {
        core.OnBackground(runnable);
    }

    protected void OnUI(Interfaces.iThread runnable)
    {
        core.OnUI(runnable);
    }

    //endregion

    //region Logging
    protected void LOG(Exception e)
    {
        // This overload and LOG(tag, e) swallow any exception, including a null core. The other
        // overloads let exceptions propagate.
        try
        {
            core.LOG(e);
        }
        catch (Exception ix){}
    }

    protected void LOG(String tag,Exception e)
    {
        try
        {
            core.LOG(tag,e);
        }
        catch (Exception ix){}
    }

    protected void LOG(XTypes.LOGType type, String tag, Exception e)
    {
        core.LOG(type,tag,e);
    }

    protected void LOG(XTypes.LOGType level,String tag, String Message)
    {
        core.LOG(level,tag,Message);
    }

    protected void LOG(XTypes.LOGType level,String tag, String Message,Exception e)
    {
        core.LOG(level,tag,Message, e);
    }

    protected void LOG(XTypes.LOGType level,String tag, String Template, String args)
    {
        core.LOG(level,tag,Template, args);
    }
    //endregion
    private void runAction(Interfaces.VoidIVoid runnable){
        runnable.run();
    }
}
