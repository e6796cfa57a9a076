/*
 * Base Application that sets up the module when the process starts. onCreate fills static XConfig
 * and XStore values from the package, runs MAIN once to load configuration and optional
 * integrations through reflection, builds the logger, can schedule the silent upload and download
 * services, and installs an uncaught-exception observer. It publishes two static listeners,
 * xaGETListener and xaBroadcasterListener, through which other classes reach the application
 * context, the event object and a keyed store whose entries expire after about a minute without
 * access. A subclass may call AutoShutdown or NotAutoShutdown to start a main-thread loop that
 * checks the top task every minute and may open XExitActivity once the app has sat in the
 * background too long. Background work runs on threads that ThreadManager tracks by UUID.
 */
package com.belvara.xoom.api;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XExitActivity;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.XStore;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.ainterface.XOOMDriveInterface;
import com.belvara.xoom.core.GoogleAnalyticsTracker;
import com.belvara.xoom.core.XOOMLog;
import com.belvara.xoom.core.XOOMUnCaughtExceptionHelper;
import com.belvara.xoom.coroutines.xm;
import com.belvara.xoom.dexter.Dexter;
import com.belvara.xoom.receivers.XFileSilentUploadDownloadAON;
import com.belvara.xoom.services.XFileSilentDownloadService;
import com.belvara.xoom.services.XFileSilentUploadService;
import com.facebook.appevents.AppEventsLogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * XOOM Application: Class
 * <b>XOOM Class ini adalah base Class untuk kebutuhan dasar XOOM Module</b>
 * <li>Inisialisasi Init awal (Load Setting Configuration)</li>
 * <li>Cara Extend Class: public class XOOMApp extends XOOMApplication</li>
 * <li>Harus di add di Manifest pada tag Application</li>
 */
public class XOOMApplication extends Application {

    // Initialize Global Value
    private boolean activeXOOMNotification = true;
    /**
     * Maps a full activity class name to its idle limit in seconds (minutes times 60). The
     * AutoShutdown loop looks entries up by LastActivityName.
     */
    private volatile HashMap<String, Integer> HMAutoShutdown = new HashMap<String, Integer>();
    /**
     * Full class names that the NotAutoShutdown loop exempts from closing.
     */
    private volatile List<String> NotAutoShutdowns = new ArrayList<String>();
    /**
     * Idle limit in seconds for the NotAutoShutdown loop. NotAutoShutdown overwrites this default
     * with delayTime * 60.
     */
    private volatile int delayTimeInMinute = 300000;
    private Handler handler = null;
    private Runnable runnable = null;
    private ActivityManager manager = null;
    private volatile String AppPackageName = "";
    /**
     * Package name plus short class name of this app's last top activity. It carries over between
     * ticks, so once another app is on top the checks use the screen this app last showed. For
     * package com.a and activity com.a.Main the short name is ".Main", which gives "com.a.Main".
     */
    private volatile String LastActivityName = "";
    /**
     * The default root returns null, so SafeClose does nothing until AutoShutdownInterface
     * supplies a real root.
     */
    private volatile Interfaces.IActivityRoot activityRoot = () -> null;
    protected XOOMEvent XEvent = null;
    private XOOMUIIntegration XUIIntegration = null;
    /**
     * Values stored through xaBroadcasterListener. Each key has a matching timestamp in
     * broadcasterLogs.
     */
    private volatile HashMap<String, Object> broadcasterDatas = new HashMap<>();
    /**
     * Last set or get time per key. The cleanup thread drops keys whose time is more than 60
     * seconds old.
     */
    private volatile HashMap<String, Date> broadcasterLogs = new HashMap<>();
    /**
     * True while a cleanup thread is running, so only one runs at a time.
     */
    private volatile boolean isBroadcasterDataAutoRemoveBusy = false;


    /**
     * Stays null until buildXLog succeeds. LOG and the exception observer fall back to
     * android.util.Log while it is null.
     */
    private static XOOMLog xLog = null;
    private static boolean isInit = false;
    private static boolean isInstance = false;

    public static Interfaces.IXOOMApplicationGET xaGETListener = null;
    public static Interfaces.IXOOMApplicationBroadcaster xaBroadcasterListener = null;


    /**
     * Delay in milliseconds between shutdown checks (one minute).
     */
    private static final int runnableTime = 60000;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during startup.
        MultiDex.install(this);
    }

    /**
     * Runs its body only while XConfig.XConfigLoaded is false. The XConfig callback runs first, so
     * the flags it sets decide which integrations start. Failures in the reflective initializers
     * are swallowed.
     */
    protected void MAIN(boolean activeXOOMNotification, Interfaces.XOOMApplication XConfig) {
        this.activeXOOMNotification = activeXOOMNotification;
        if (!com.belvara.xoom.XConfig.XConfigLoaded) {
            XConfig.XConfig();

            // Activates app-events logging so installs and launches are reported.
            if (com.belvara.xoom.XConfig.IsNeedFBIntegration) {
                //to track installs of mobile apps, including Android https://developers.facebook.com/docs/app-events/android
                AppEventsLogger.activateApp(this);
            }

            if(com.belvara.xoom.XConfig.IsNeedTwitterIntegration) {
                try {
                    // The class is loaded by name, so the module still starts when it is absent;
                    // the resulting exception is caught below.
                    Class TwitterInitializer = Class.forName("com.belvara.xoom.core.smi.TwitterInitializer");
                    if (TwitterInitializer != null) {
                        Constructor constructor = TwitterInitializer.getConstructor(Application.class);
                        if (constructor != null) {
                            constructor.setAccessible(true);
                            Object o = constructor.newInstance(this);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            try {
                // getDeclaredConstructor plus setAccessible reaches a constructor that may be
                // non-public. The new instance is not stored here.
                Constructor<?> constructor = GoogleAnalyticsTracker.class.getDeclaredConstructor(XOOMApplication.class);
                if(constructor!=null) {
                    constructor.setAccessible(true);
                    Object o = constructor.newInstance(this);
                }
            }catch(Exception ex){

            }

            // Set after the integrations, so any later MAIN call does nothing.
            com.belvara.xoom.XConfig.XConfigLoaded = true;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // The listeners are set up first so that code reached later in startup can use
        // xaGETListener and xaBroadcasterListener.
        Dexter.initialize(this);

        loadXAGETListener();

        loadXABroadcaster();

        loadDefaultXStore();

        com.belvara.xoom.XConfig.PackageName = getPackageName();

        // The application label is used as the notification ID, and the name adds " Notification";
        // for the label "Foo" that gives "Foo Notification".
        com.belvara.xoom.XConfig.GeneralNotificationID = getApplicationInfo().loadLabel(getPackageManager()).toString();
        com.belvara.xoom.XConfig.GeneralNotificationName = com.belvara.xoom.XConfig.GeneralNotificationID + " Notification";

        // Starting point for the idle time measured by the shutdown loops.
        XStore.milisLastActive = System.currentTimeMillis();

        // MAIN runs only once per process, so a subclass's own MAIN call made after
        // super.onCreate() is skipped. Flags must be in place before this call.
        MAIN(activeXOOMNotification, new Interfaces.XOOMApplication() {
            @Override
            public void XConfig() {
            }

        });

        // Built after MAIN, so log calls made during configuration use the android.util.Log
        // fallback.
        buildXLog();

        if (com.belvara.xoom.XConfig.IsNeedXOOMFileSilentUploadDownload){
            // RunService
            XSafeService.Companion.runService(getApplicationContext(), XFileSilentUploadService.class);
            XSafeService.Companion.runService(getApplicationContext(), XFileSilentDownloadService.class);

            Intent intent = new Intent(this, XFileSilentUploadDownloadAON.class);
            // Lets the broadcast reach the receiver even when the package is in the stopped state.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

            // The request code and flags are fixed, so a later onCreate gets a matching
            // PendingIntent, and the alarm below replaces the earlier one instead of adding
            // another.
            PendingIntent serviceIntent =
                    PendingIntent
                            .getBroadcast(
                                    this,
                                    0,
                                    intent,
                                    0);
            // The alarm is inexact with RTC_WAKEUP: the system may batch the one-minute
            // deliveries, and it wakes the device to send them.
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

            // Start service every minute
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, serviceIntent);
        }

        AppPackageName = getPackageName();

        // Installed after the logger is built, so uncaught errors can go to xLog.
        ObserveException();

        loadXOOMUIIntegration();

        // Re-sends the push token when configuration asks for it.
        if(com.belvara.xoom.XConfig.IsNeedFcmSyncToken)
            xm.fcm.INSTANCE.syncToken();
    }

    private void buildXLog(){
        try {
            Constructor<?> constructor;

            // Uses the first declared constructor with no arguments. Any failure is swallowed and
            // leaves xLog null.
            constructor = XOOMLog.class.getDeclaredConstructors()[0];
            constructor.setAccessible(true);

            xLog = (XOOMLog) constructor.newInstance();

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void ObserveException() {
        // Logs through xLog when it exists, otherwise through Log.wtf, and then prints the stack
        // trace.
        XOOMUnCaughtExceptionHelper.observe((t, e) -> {
            if(XOOMApplication.xLog!=null)
                xLog.unCatchException(e);
            else
                Log.wtf("XOOMObserverException.XOOMUnCaughtExceptionHelper", "GError: "+e.getMessage());
            e.printStackTrace();
        });
    }

    /**
     * Converts each minute value to seconds; for example {Main.class: 2} stores "com.a.Main" ->
     * 120. It then starts the repeating check on the main thread's Handler.
     */
    protected void AutoShutdown(HashMap<Class, Integer> pairAutoShutdown) {
        for (Map.Entry<Class, Integer> entry : pairAutoShutdown.entrySet()) {
            HMAutoShutdown.put(entry.getKey().getName(), entry.getValue() * 60);
        }

        manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        handler = new Handler();

        runnable = () -> {
            // Reads only the top task. Its top activity's package tells whether this app is in the
            // foreground.
            List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
            String PackageNameAccess = "";

            for (ActivityManager.RunningTaskInfo taskInfo1 : taskInfo) {
                PackageNameAccess = taskInfo1.topActivity.getPackageName();
                if (PackageNameAccess.equals(AppPackageName))
                    LastActivityName = PackageNameAccess + taskInfo1.topActivity.getShortClassName();
            }

            // Runs the check when the top task belongs to another package, and also when no task
            // is returned, because PackageNameAccess is still "".
            if (!PackageNameAccess.equals(AppPackageName)) {
                //proses kasih tahu untuk close

                if (HMAutoShutdown.containsKey(LastActivityName)) {
                    // Idle seconds come from integer division: 125000 ms since milisLastActive
                    // gives 125, which is more than a 120 limit, so the app closes.
                    if (Math.round((System.currentTimeMillis() - XStore.milisLastActive) / 1000) > HMAutoShutdown.get(LastActivityName)) {
                        SafeClose();
                    }
                }
            }
            // The runnable posts itself again, so checks continue every runnableTime milliseconds
            // for the life of the process.
            handler.postDelayed(runnable, runnableTime);
        };

        handler.postDelayed(runnable, runnableTime);
    }

    /**
     * Closes the app after delayTime minutes in the background unless the last screen is in the
     * list; for example, delayTime 5 gives a limit of 300 seconds. The caller's list is emptied
     * after its names are copied.
     */
    protected void NotAutoShutdown(List<Class> NotAutoShutdown, int delayTime) {
        delayTimeInMinute = delayTime * 60;
        for (Class cls : NotAutoShutdown) {
            NotAutoShutdowns.add(cls.getName());
        }

        NotAutoShutdown.clear();
        System.gc();

        manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        handler = new Handler();

        runnable = () -> {
            List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
            String PackageNameAccess = "";

            for (ActivityManager.RunningTaskInfo taskInfo1 : taskInfo) {
                PackageNameAccess = taskInfo1.topActivity.getPackageName();
                if (PackageNameAccess.equals(AppPackageName))
                    LastActivityName = PackageNameAccess + taskInfo1.topActivity.getShortClassName();
            }

            if (!PackageNameAccess.equals(AppPackageName)) {
                //proses kasih tahu untuk close

                if (!NotAutoShutdowns.contains(LastActivityName)) {
                    if (Math.round((System.currentTimeMillis() - XStore.milisLastActive) / 1000) > delayTimeInMinute) {
                        SafeClose();
                    }
                }
            }

            handler.postDelayed(runnable, runnableTime);
        };

        handler.postDelayed(runnable, runnableTime);
    }

    /**
     * Does nothing when activityRoot returns null. Otherwise it starts XExitActivity in a new,
     * cleared task so that no earlier screen stays on the back stack.
     */
    private void SafeClose() {
        Context context = activityRoot.root();

        if (context != null) {
            Intent exitIntent = new Intent(getApplicationContext(), XExitActivity.class);
            exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            context.startActivity(exitIntent);

        }
    }

    protected void AutoShutdownInterface(Interfaces.IActivityRoot iActivity) {
        activityRoot = iActivity;
    }

    /**
     * Joins the entries with " || "; for example {"a","b"} gives "a || b" and an empty array gives
     * "".
     */
    protected void buildApiLogging(String[] en) {
        String apiLog = "";

        for (String e : en) {
            apiLog += ((apiLog.length() == 0 ? "" : " || ") + e);
        }

        com.belvara.xoom.XConfig.APILogging = apiLog;
    }

    /**
     * Only classes whose direct superclass is YService are added. The second loop then starts
     * every registered service, including ones added by earlier calls.
     */
    protected void registerAlwaysOnService(final Class... services) {
        for (int i = 0; i < services.length; i++) {
            if(services[i].getSuperclass()==YService.class){
                XStore.AlwaysOnServices.add(services[i]);
            }
        }


        for (Class _class : XStore.AlwaysOnServices) {
            startService(new Intent(getApplicationContext(), _class));
        }
    }

    protected XOOMDriveInterface.UserInterface xdrive(){
        return new XOOMDriveInterface.UserInterface();
    }

    /**
     *
     * @param type LOGType Level
     * @param tag LOGTag[nama] | XOOMLog TAG
     * @param msg Error Message
     * @param extra Extra Message
     */
    public static void LOG(final XTypes.LOGType type, final String group, final String tag, final String msg, final String extra) {
        // Without xLog, group and extra are dropped and only the Info, Error and Failure types
        // reach android.util.Log.
        if(xLog!=null) {
            xLog.xlog(type,group, tag, msg, extra);
        }
        else {
            switch (type){
                case Info:
                    Log.i(tag, msg);
                    break;
                case Error:
                    Log.e(tag, msg);
                    break;
                case Failure:
                    Log.wtf(tag, msg);
                    break;
            }
        }
    }

    /**
     * The first call records whether the application context is an XOOMApplication. Later calls do
     * nothing.
     */
    public static void watch(Context context, Object ref){
        if(!isInit)
            init(context);
    }

    private static void init(Context context){
        isInit = true;
        isInstance = (context.getApplicationContext() instanceof XOOMApplication);
    }

    private void loadXAGETListener(){
        // Answers each request by key. VoidOnDeviceReboot triggers XEvent's reboot handling and
        // returns null, and so do unmatched keys.
        xaGETListener = new Interfaces.IXOOMApplicationGET() {
            @Override
            public <T> T run(final XPTypes.XAG param) {
                switch(param){
                    case Context:
                        return (T) getApplicationContext();
                    case VoidOnDeviceReboot:
                        if(XEvent!=null){
                            XEvent.xOnDeviceReboot();
                        }
                        break;
                    case XOOMEvent:
                        return (T)XEvent;
                    case XUIIntegration:
                        return (T)XUIIntegration;
                    case XKey:
                        return (T)XInitialize.xKey;
                }

                return null;
            }
        };
    }

    private void loadXABroadcaster(){
        // Action codes: 0 removes the key, 1 stores the value, 2 returns the stored value or null.
        // Other codes return null without touching the store.
        xaBroadcasterListener = new Interfaces.IXOOMApplicationBroadcaster(){
            @Override
            public <T> T run(final int action, final String key, final Object value) {
                Object data = null;

                // 0 = clear, 1 = log, 2 = get
                switch (action){
                    case 0:
                        broadcasterDataAE(action, key, null);
                        break;
                    case 1:
                        broadcasterDataAE(action, key, value);
                        break;
                    case 2:
                        data = broadcasterDataAE(action, key, null);
                        break;
                }

                return (T)data;
            }
        };
    }

    /**
     * Synchronized on the application instance, which is the same lock the cleanup thread takes,
     * so reads and writes never overlap with removal. Every call then makes sure a cleanup thread
     * is running.
     */
    private synchronized Object broadcasterDataAE(final int action, final String key, final Object value){
        Object data = null;

        if(action == 0){
            if(broadcasterDatas.containsKey(key))
                broadcasterDatas.remove(key);

            if(broadcasterLogs.containsKey(key))
                broadcasterLogs.remove(key);
        }
        else if(action == 1){
            broadcasterDatas.put(key, value);
            broadcasterLogs.put(key, Calendar.getInstance().getTime());
        }
        else if(action == 2){
            if(broadcasterDatas.containsKey(key))
                data = broadcasterDatas.get(key);

            // A get refreshes the timestamp only for keys that already exist, which extends their
            // life by another minute.
            if(broadcasterLogs.containsKey(key))
                broadcasterLogs.put(key, Calendar.getInstance().getTime());
        }

        broadcasterAutoRemoveData();

        return data;
    }

    /**
     * Returns at once when cleanup is already running or nothing is stored. Otherwise one
     * background thread sweeps every second until the store is empty.
     */
    private void broadcasterAutoRemoveData(){
        if(isBroadcasterDataAutoRemoveBusy)
            return;

        if(broadcasterLogs.size()==0)
            return;

        // Set before the thread starts, so calls made in the meantime return early.
        isBroadcasterDataAutoRemoveBusy = true;

        OnBackground(() -> {
            int bLogSize = broadcasterLogs.size();
            List<String> willRemoveKeys = new ArrayList<>();

            do{
                Date dtn = Calendar.getInstance().getTime();

                willRemoveKeys.clear();

                synchronized (XOOMApplication.this) {
                    for(Map.Entry<String, Date> log : broadcasterLogs.entrySet()){
                        long diff = dtn.getTime() - log.getValue().getTime();

                        // An entry last touched 61 seconds ago is removed; one touched exactly 60
                        // seconds ago stays until the next sweep.
                        if(TimeUnit.MILLISECONDS.toSeconds(diff) > 60){
                            willRemoveKeys.add(log.getKey());
                        }
                    }

                    for(String key: willRemoveKeys){
                        broadcasterDatas.remove(key);
                        broadcasterLogs.remove(key);
                    }


                    bLogSize = broadcasterLogs.size();

                    // Cleared inside the lock, so a store made after this sweep finds the flag
                    // false and starts a new thread.
                    if(bLogSize==0)
                        isBroadcasterDataAutoRemoveBusy = false;
                }

                if(bLogSize>0){
                    try{
                        // Sleeps only while entries remain, then sweeps again one second later.
                        Thread.sleep(1000);
                    }
                    catch (Exception e){

                    }
                }
            } while(bLogSize>0);
        });
    }

    /**
     * Reads the app icon and label into XStore. If a lookup fails, both lines after it are skipped
     * and the fields keep their previous values.
     */
    private void loadDefaultXStore(){
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info  = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            Resources resources = pm.getResourcesForApplication(info);

            XStore.XApplicationIcon = info.icon;
            XStore.XApplicationLabel = resources.getString(info.labelRes);
        }catch (Exception ex){

        }

    }

    /**
     * Builds an XOOMUIIntegration from an optional class found by name through its public
     * no-argument constructor. An object of any other type is ignored, and so is a missing class.
     */
    private void loadXOOMUIIntegration(){
        try {
            Class XUIIntegrationCls = Class.forName("com.belvara.dev.app.XUIIntegration");

            if (XUIIntegrationCls != null) {
                Constructor constructor = XUIIntegrationCls.getConstructor();

                if (constructor != null) {
                    constructor.setAccessible(true);

                    Object o = constructor.newInstance();

                    if (o instanceof XOOMUIIntegration) {
                        XUIIntegration = (XOOMUIIntegration) o;
                    }
                }
            }
        } catch (Exception ex) {

        }

        if(XUIIntegration==null) return;

        // Passing an empty table resets the integration's control map to empty.
        XUIIntegration.loadDevControl(new Hashtable<>());
    }

    private void OnBackground(final Interfaces.iThread action){
        new XOOMApplication.iThread().start(action);
    }

    static class ThreadManager{

        private static HashMap<String, Thread> HMThread = new HashMap<String, Thread>();

        /**
         * The entry is stored before the thread starts, so a thread that finishes at once still
         * finds its entry to remove.
         */
        static synchronized void register(final String UID, final Thread th){
            HMThread.put(UID, th);
            th.start();
        }

        /**
         * Interrupts the thread if one is registered and always removes the entry. When a thread
         * calls this for itself at the end of its work, it only interrupts itself.
         */
        static synchronized void kill(final String UID){
            try {
                if (HMThread.get(UID) != null) {
                    Thread thread = HMThread.get(UID);
                    thread.interrupt();
                }
            }
            catch (Exception ex){

            }
            finally {
                if(HMThread.containsKey(UID)){
                    HMThread.remove(UID);
                }

                System.gc();
            }
        }
    }

    private static class iThread{
        private String UID = "";

        /**
         * UID is assigned while the arguments to register are evaluated, before the thread starts,
         * so kill() inside the thread removes the right entry.
         */
        private iThread start(final Interfaces.iThread it) {
            Thread th = new Thread(()-> {
                it.run();

                kill();
            });

            XOOMApplication.ThreadManager.register(UID = getUID(), th);

            return this;
        }

        private String getUID(){
            return UUID.randomUUID().toString();
        }

        void kill(){
            XOOMApplication.ThreadManager.kill(UID);
        }
    }
}
