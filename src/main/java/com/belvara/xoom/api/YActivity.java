/*
 * Base activity that boots a framework once per process and connects each activity instance to its
 * helper interfaces. MAIN does the one-time setup behind a static flag: it builds the key, creates
 * the bundled databases, updates the schema and pushes emergency (EMS) values into XConfig. For
 * every instance, MAIN then builds core and creator, inflates and binds the layout and toolbar,
 * starts a background service and loads any notification payload. Lifecycle callbacks keep
 * safStatus and the shared XStore counters current and pair broadcaster registration with pause
 * and resume. Subclasses reach the helpers through protected accessors that delegate to
 * creator.user.
 */
package com.belvara.xoom.api;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.menu.ActionMenuItem;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XStore;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.ainterface.XOOMDriveInterface;
import com.belvara.xoom.ccontrols.CircleImageView;
import com.belvara.xoom.core.AccessInterface;
import com.belvara.xoom.core.ConverterInterface;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.core.GoogleAnalyticsTracker;
import com.belvara.xoom.core.GoogleInterface;
import com.belvara.xoom.core.ImageInterface;
import com.belvara.xoom.core.JsonInterface;
import com.belvara.xoom.core.MessageDialogInterface;
import com.belvara.xoom.core.NotificationInterface;
import com.belvara.xoom.core.PopupInterface;
import com.belvara.xoom.core.PrinterInterface;
import com.belvara.xoom.core.UIInterface;
import com.belvara.xoom.core.UtilityInterface;
import com.belvara.xoom.core.WebServiceInterface;
import com.belvara.xoom.core.XCore;
import com.belvara.xoom.core.XOOMDBUpdater;
import com.belvara.xoom.helpers.ErrorServiceHandler;
import com.belvara.xoom.layoutattributes.LLToolbar;
import com.belvara.xoom.services.XOOMService;
import com.belvara.xoom.support.YActivitySupport;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class YActivity extends YActivitySupport {
    /**
     * One-shot callback: onActivityResult runs it and then sets it back to null, so each
     * assignment handles only the next result. While it is null, results go to creator._iAccess
     * instead.
     */
    public Interfaces.OnActivityResult OnActivityResult = null;
    private CoreAPI core;
    private InterfaceCreator creator = null;
    private DateFormat dateFormatDB = null;
    private View rootView = null;
    /**
     * Fragment root views keyed by name. InsertFragmentView keeps only the first view per key, and
     * onDestroy unbinds drawables from every entry before clearing the map.
     */
    private HashMap<String,View> HMFragmentView = new HashMap<String, View>();
    private GoogleAnalyticsTracker.GAHelp gatHelp = new GoogleAnalyticsTracker.GAHelp();
    /**
     * Copied from XConfig in onCreate. Any nonzero value stops finish() from closing the activity,
     * and the value 15 also shows a message dialog that does not auto-dismiss.
     */
    private int     EMSStatus = 0;
    private String  EMSMessageTitle = "";
    private String  EMSMessageContent = "";

    private Toolbar toolbar = null;
    private ActionBarDrawerToggle xndTogle = null;

    protected Object XNotificationData = null;

    /**
     * 1 builds the options menu from the activity's decor view, 2 from createOptionsMenuFragment's
     * root view; changeOptionsMenu switches to 2 and nothing in this class switches back.
     */
    private int createOptionsMenuFrom = 1;
    private YFragment createOptionsMenuFragment = null;

    /**
     * -1 before MAIN and after finish or destroy, 0 after MAIN and on pause, 1 while resumed. It
     * is volatile so reads from other threads see the latest lifecycle state.
     */
    private volatile int safStatus=-1;

    /**
     * Finish listeners run in registration order on every finish() call, including calls that EMS
     * blocks; onDestroy clears both lists.
     */
    List<Interfaces.iRun0> fmlOnFinish = new ArrayList<Interfaces.iRun0>();
    List<Interfaces.iRun3> fmlOnWindowFocusChanged = new ArrayList<Interfaces.iRun3>();
    /**
     * Runtime subclass name, not "YActivity", passed to CoreAPI.create.
     */
    private String activeClassName = this.getClass().getSimpleName();

    /**
     * onCreate calls this as MAIN(false, 0). If building the key throws, it returns before core
     * and creator are assigned and skips all remaining setup.
     */
    protected void MAIN(boolean isDynamicLayout,int activityLayoutID){
        safStatus=0;
        // The flag is set before setup runs, so a failure part-way through is not retried by
        // activities created later in the same process.
        if (!XInitialize.isXoomInitialize) {
            XInitialize.isXoomInitialize = true;
            XConfig.PackageName = this.getPackageName();
            try {
                XInitialize.xKey = XKey.build(new XInitialize(res()).getParameter(this));
                XInitialize.xKey.d=XInitialize.xKey;
                XInitialize.xKey.e=YActivity.class;
            } catch (Exception e) {
                return;
            }
            core = CoreAPI.create(this,activeClassName);
            creator = InterfaceCreator.create(this,XInitialize.xKey);

            AssetManager am = getAssets();
            String _DB = XConfig.DBName;
            try {
                // Each file under assets/database is created while XConfig.DBName temporarily
                // names it, except the default. The default is restored and created last. Example:
                // files [a.db, main.db] with default main.db creates a.db in the loop, skips
                // main.db, then creates main.db after the loop.
                String[] files = am.list("database");
                for (int i = 0; i < files.length; i++) {
                    XConfig.DBName = files[i];
                    if (!XConfig.DBName.equals(_DB)) {
                        if (creator._db()) creator.db().createDB(am);
                    }
                }
                XConfig.DBName = _DB;
                if (creator._db()) creator.db().createDB(am);
            } catch (Exception e) {
                // Restores the default name on failure so later code does not keep using a bundled
                // file's name.
                XConfig.DBName = _DB;
                LOG(XTypes.LOGType.Error, "XDB01", XStore.LogTag, e);
            }
            // The schema update runs even if database creation failed above.
            XOOMDBUpdater.update(dbx());
            try {
                // Missing rows default to 0. Title and content are read only for a nonzero status,
                // and all three values are written into XConfig's static fields through reflective
                // Field keys. Any exception is ignored and leaves XConfig unchanged.
                EMSStatus = dbx().getOneValue("SELECT Value FROM Parameters WHERE ID='EMSStatus'", Integer.class, 0);
                if (EMSStatus != 0) {
                    HashMap<Field, Object> rst = new HashMap<Field, Object>();
                    rst.put(XConfig.class.getDeclaredField("EMSStatus"), EMSStatus);
                    rst.put(XConfig.class.getDeclaredField("EMSMessageTitle"), dbx().getOneValue("SELECT Value FROM Parameters WHERE ID='EMSMessageTitle'", String.class, 0));
                    rst.put(XConfig.class.getDeclaredField("EMSMessageContent"), dbx().getOneValue("SELECT Value FROM Parameters WHERE ID='EMSMessageContent'", String.class, 0));
                    XOOMDBUpdater.loadEMS(rst);
                }
            } catch (Exception e) {
            }
            // Measured once per process from a fresh TextView with the current theme.
            XStore.DefaultTextSize=(new TextView(this)).getTextSize();
        } else {
            // Later activities reuse the existing key and build only their own core and creator.
            core = CoreAPI.create(this,activeClassName);
            creator = InterfaceCreator.create(this,XInitialize.xKey);
        }

        // Used only by db() to timestamp access logs, so db() must not be called before MAIN.
        dateFormatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Inflated with no parent, so the view is not attached until setContentView below.
        rootView=getLayoutInflater().inflate(activityLayoutID, null);

        // The UI interface gets root view, layout ID, class, resources and inflater before
        // loadAnnotations runs.
        if(creator._ui()) {
            creator.ui()
                    .setRootViewID(activityLayoutID)
                    .setRootView((ViewGroup)rootView)
                    .setRootClass(this.getClass())
                    .setResources(this.getResources())
                    .setIsDynamicLayout(isDynamicLayout)
                    .setInflater(getLayoutInflater())
                    .loadAnnotations()
                    ;
        }

        setContentView(rootView);

        // When no toolbar is found, the support action bar stays unset and toolbar binding is
        // skipped.
        toolbar = ui().findYToolbar((ViewGroup)rootView);
        if(toolbar!=null) {
            setSupportActionBar(toolbar);

            // IDs are resolved by name at runtime. A result of 0 means the app defines no such ID,
            // so each lookup guards its findViewById call.
            int toolbarLLAtrrID=res().getIdentifier("toolbarLLAttr", "id", XConfig.PackageName);
            int toolbarTitleID=res().getIdentifier("toolbarTitle", "id", XConfig.PackageName);
            int toolbarSubTitleID=res().getIdentifier("toolbarSubTitle", "id", XConfig.PackageName);
            int toolbarIconID=res().getIdentifier("toolbarIcon", "id", XConfig.PackageName);

            LLToolbar.Attributes attrModel=null;
            CircleImageView _toolbarIcon=null;ImageView toolbarIcon=null;
            TextView toolbarTitle=null,toolbarSubTitle=null;

            if (toolbarLLAtrrID!=0) {
                LLToolbar lltb = (LLToolbar)toolbar.findViewById(toolbarLLAtrrID);
                // The optional title and subtitle fonts come from LLToolbar's private attrModel
                // field, read reflectively.
                if(lltb!=null) attrModel=(LLToolbar.Attributes)XCore.Utils.getValuePrivateField(lltb, "attrModel");
            }
            if (toolbarTitleID!=0)
                toolbarTitle=(TextView)toolbar.findViewById(toolbarTitleID);
            if (toolbarSubTitleID!=0)
                toolbarSubTitle=(TextView)toolbar.findViewById(toolbarSubTitleID);

            if (toolbarIconID!=0){
                View toolbarViewIcon=toolbar.findViewById(toolbarIconID);
                // CircleImageView is tested before plain ImageView; a match fills only
                // _toolbarIcon.
                if(toolbarViewIcon instanceof CircleImageView) _toolbarIcon=(CircleImageView)toolbarViewIcon;
                else if(toolbarViewIcon instanceof ImageView) toolbarIcon=(ImageView)toolbarViewIcon;
            }

            if(toolbarTitle!=null) {
                if(attrModel!=null && attrModel.title_font!=null) toolbarTitle.setTypeface(attrModel.title_font);
                // Written reflectively into YActivitySupport's private fields by name, so these
                // strings must match the field names declared there.
                XCore.Utils.setValuePrivateField(this, YActivitySupport.class, "toolbarTitle", toolbarTitle);
            }
            if(toolbarSubTitle!=null) {
                if(attrModel!=null && attrModel.subtitle_font!=null) toolbarSubTitle.setTypeface(attrModel.subtitle_font);
                XCore.Utils.setValuePrivateField(this, YActivitySupport.class, "toolbarSubTitle", toolbarSubTitle);
            }

            // Only one icon field is set, and a plain ImageView takes precedence over a circle
            // icon.
            if(toolbarIcon !=null) {
                XCore.Utils.setValuePrivateField(this, YActivitySupport.class, "toolbarIcon", toolbarIcon);
            }else if(_toolbarIcon !=null) {
                XCore.Utils.setValuePrivateField(this, YActivitySupport.class, "_toolbarIcon", _toolbarIcon);
            }
        }

        XDB.Start(dbx());
        // Service start goes through ErrorServiceHandler's WhileTry runner. The lambda returns
        // Unit.INSTANCE because the runner takes a Kotlin function type.
        ErrorServiceHandler.WhileTry.INSTANCE.run(()->{
            util().startService(XOOMService.class);
            return Unit.INSTANCE;
        });
        // Runs last because it deserializes through json(), which needs creator.
        loadNotificationObject();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MAIN(false,0);
        XStore.ActivityActive++;
        // Reset first so that a reflection failure leaves EMSStatus at 0 and finish() still works.
        EMSStatus=0;
        EMSMessageTitle="";
        EMSMessageContent="";
        try {
            Field fEMSStatus = XConfig.class.getDeclaredField("EMSStatus");
            Field fEMSMessageTitle = XConfig.class.getDeclaredField("EMSMessageTitle");
            Field fEMSMessageContent = XConfig.class.getDeclaredField("EMSMessageContent");
            EMSStatus=(Integer)fEMSStatus.get(null);
            EMSMessageTitle=fEMSMessageTitle.get(null).toString();
            EMSMessageContent=fEMSMessageContent.get(null).toString();
        } catch (Exception e) {
            LOG(XTypes.LOGType.Error, "XEMS1", XStore.LogTag, e);
        }
        if (EMSStatus == 15)
            msg()
                    .msgParams(EMSMessageTitle,EMSMessageContent)
                    .setAutoDismissDialog(false)
                    .runOnUI()
                    .show()
                    ;
    }

    @Override
    protected void onResume() {
        // The broadcaster is registered on each resume and unregistered in onPause, so it only
        // receives while the activity is in the foreground.
        super.onResume();
        safStatus=1;
        gatHelp.onResume(this);

        creator.xoomi.broadcasterRegister();
    }
    @Override
    protected void onPause() {

        super.onPause();
        safStatus=0;
        gatHelp.onPause(this);

        creator.xoomi.broadcasterUnregister();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(createOptionsMenuFrom ==1)
            xui().generateMenuItem(getWindow().getDecorView().getRootView(), menu);
        else if(createOptionsMenuFrom ==2 && createOptionsMenuFragment != null)
            xui().generateMenuItem(((View)XCore.Utils.getValuePrivateField(createOptionsMenuFragment, YFragment.class, "rootView")), menu);

        onOptionsMenuCreated(xui().getMenuItems());
        return true;
    }

    /**
     * Subclass hook called after each menu build; the default does nothing.
     */
    protected void onOptionsMenuCreated(List<MenuItem> menuItems) {

    }

    /**
     * invalidateOptionsMenu makes Android call onCreateOptionsMenu again, which now builds from
     * the fragment's views.
     */
    protected void changeOptionsMenu(YFragment fragment) {
        createOptionsMenuFrom = 2;
        createOptionsMenuFragment=fragment;
        invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Layout adjustment runs on each configuration change, and the drawer toggle, if set, is
        // forwarded the new configuration.
        creator.ui().ViewChanger();
        if(xndTogle!=null)xndTogle.onConfigurationChanged(newConfig);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only ActionMenuItem instances are offered to the drawer toggle; everything else, or an
        // item the toggle declines, goes to super.
        if(xndTogle!=null && item instanceof ActionMenuItem && xndTogle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator after state restore so it matches the drawer's open or closed
        // state.
        if(xndTogle!=null) xndTogle.syncState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // calling the registered listeners
        for (Interfaces.iRun3 f: fmlOnWindowFocusChanged) {
            f.run(hasFocus);
        }
    }

    @Override
    public void onUserInteraction() {
        // Process-wide timestamp of the last touch or key interaction in any activity.
        XStore.milisLastActive = System.currentTimeMillis();
    }

    @Override
    public void finish() {
        // Listeners run before the EMS check, so they run even when the activity stays open.
        for (Interfaces.iRun0 f : fmlOnFinish) {
            f.run();
        }
        if(EMSStatus==0) {//tdk dapat menutup activity jika EMS aktif
            super.finish();
            safStatus=-1;
        }
    }

    @Override
    public void onDestroy(){
        safStatus=-1;
        try {
            // Each unbind failure is ignored separately, so one bad view does not stop cleanup of
            // the others.
            util().unbindDrawables(rootView);
        } catch (Exception e) {
        }
        try {
            Iterator<?> i = HMFragmentView.entrySet().iterator();
            while (i.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, View> pairs = (Map.Entry<String, View>) i.next();
                try {
                    util().unbindDrawables(pairs.getValue());
                } catch (Exception e) {
                }
            }
            HMFragmentView.clear();i=null;
            System.gc();
        } catch (Exception e) {
            LOG(XTypes.LOGType.Error, "XODG", XStore.LogTag, e);
        }
        fmlOnFinish.clear();
        fmlOnWindowFocusChanged.clear();
        // Framework-side cleanup runs before super.onDestroy; the active-activity counter drops
        // last.
        creator.xoomi.gc();
        super.onDestroy();
        XStore.ActivityActive--;
    }

    void InsertFragmentView(String s,View v){
        if(!HMFragmentView.containsKey(s)){
            HMFragmentView.put(s,v);
        }
    }

    /**
     * The installed versionName is parsed as a double, so "1.5" gives 1.5 and a name like "1.5.2"
     * throws, which is logged, and the method returns false. info holds [0] "1" to force an
     * update, [1] title, [2] content and [3] target package. The button opens a market: URI first,
     * and the store web page if no app handles that URI.
     */
    protected boolean XOOMForceUpdate(){
        boolean IsUpdate=false;
        try {
            String[] info=CoreHelper.IsShowForceUpdate(
                    Double.parseDouble(packageManager().getPackageInfo(XConfig.PackageName, 0).versionName),
                    creator.service.dbx());
            IsUpdate=info[0].equals("1");
            String packageName=info[3];
            if(IsUpdate) {
                msg()
                        .msgParams(info[1], info[2])
                        .setTheme(XTypes.Theme.HOLO_LIGHT)
                        .setButton(res().getString(R.string.xoom_update))
                        .setAutoDismissDialog(false)
                        .onClicked(clicked->{
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));

                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        })
                        .show();
            }

        } catch (Exception e) {
            LOG(XTypes.LOGType.Error, "XFUG", XStore.LogTag, e);
        }
        return IsUpdate;
    }

    protected DBInterface.UserInterface db(){
        // Logs a timestamp on every call when IsShowDBALogAccess is on; dbx() is the same database
        // without this logging.
        if(XConfig.IsShowDBALogAccess) Log.wtf("XDB","DB || "+dateFormatDB.format(new Date()));
        return creator.user.db();
    }
    private DBInterface.UserInterface dbx(){
        return creator.user.dbx();
    }
    protected JsonInterface.UserInterface json(){
        return creator.user.json();
    }
    protected ConverterInterface.UserInterface to(){
        return creator.user.to();
    }
    protected GoogleInterface.UserInterface google(){
        return creator.user.google();
    }
    protected WebServiceInterface.UserInterface service(){
        return creator.user.service();
    }
    protected NotificationInterface.UserInterface notif(){
        return creator.user.notif();
    }
    protected UIInterface.UserInterface ui(){
        return creator.user.ui();
    }
    protected UtilityInterface.UserInterface util(){
        return creator.user.util();
    }
    protected MessageDialogInterface.UserInterface msg(){
        return creator.user.msg();
    }
    protected PopupInterface.UserInterface popup(){
        return creator.user.popup();
    }
    protected ImageInterface.UserInterface img(){
        return creator.user.img();
    }
    protected PrinterInterface.UserInterface printer(){
        return creator.user.printer();
    }
    protected AccessInterface.UserInterface access(){
        return creator.user.access();
    }
    /**
     * Returns a new instance on each call instead of delegating to creator.user.
     */
    protected XOOMDriveInterface.UserInterface xdrive(){ return new XOOMDriveInterface.UserInterface();}

    /**
     * Comes from creator.xoomi, the framework side, rather than creator.user; only the menu code
     * uses it.
     */
    private UIInterface.XOOMInterface xui(){
        return creator.xoomi.xui();
    }

    protected Resources res(){
        return this.getResources();
    }

    protected void XOOMTab(Interfaces.IATabBarInterface tabBar){
        creator.ui().buildTabBar(tabBar);
    }

    protected void OnBackground(Interfaces.iThread _iThread) {
        core.OnBackground(_iThread);
    }

    /**
     * Exceptions from scheduling on the UI thread are logged here, whereas OnBackground lets them
     * propagate.
     */
    protected void OnUI(Interfaces.iThread _iThread) {
        try {
            core.OnUI(_iThread);
        } catch (Exception e) {
            LOG(XTypes.LOGType.Error, "XOUIG", XStore.LogTag, e);
        }
    }

    /**
     * This overload and the next one also report to the analytics helper and swallow any failure.
     * The typed overloads below only reach core and do not catch.
     */
    public void LOG(Exception e) {
        try {
            core.LOG(e);
            gatHelp.LOG(this,e);
        } catch (Exception e1) {
        }
    }

    protected void LOG(String customLogID, Exception e) {
        try {
            core.LOG(customLogID, e);
            gatHelp.LOG(this,customLogID, e);
        } catch (Exception e1) {
        }
    }

    protected void LOG(XTypes.LOGType emLOG, String customLogID, Exception e) {
        core.LOG(emLOG, customLogID, e);
    }

    protected void LOG(XTypes.LOGType emLOG, String customLogID, String message) {
        core.LOG(emLOG, customLogID, message);
    }

    protected void LOG(XTypes.LOGType emLOG, String customLogID, String message, Exception e) {
        core.LOG(emLOG, customLogID, message, e);
    }

    protected void LOG(XTypes.LOGType emLOG, String customLogID, String message, String trace) {
        core.LOG(emLOG, customLogID, message, trace);
    }

    // Index 1: the drawer toggle of this activity
    @SuppressWarnings("unused")
    private void XSetObject(int Index, Object obj) {
        // Any other index is ignored. A failed cast is logged and leaves xndTogle unchanged.
        switch (Index) {
            case 1:
                try {
                    xndTogle = (android.support.v7.app.ActionBarDrawerToggle) obj;
                } catch (Exception e) {
                    LOG(XTypes.LOGType.Error, "XIJG", XStore.LogTag, e);
                }
                break;
        }
    }

    // Index 1: the toolbar of this activity
    @SuppressWarnings("unused")
    private Object XGetObject(int Index) {
        switch (Index) {
            case 1:
                return toolbar;
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void loadNotificationObject() {
        Intent intent = getIntent();
        String rawValue = intent.getStringExtra("XOOMDataJson");
        String className = intent.getStringExtra("XOOMDataClassName");
        if (rawValue == null || className == null || rawValue.equals("") || className.equals(""))
            return;
        try {
            Class<?> mClass = Class.forName(className);
            XNotificationData = json().deserialize(rawValue, mClass);
        } catch (Exception e) {};
    }

    /**
     * Runs _f on a background thread up to three times, sleeping 3000 ms after each failure.
     * Example: two failures then success runs _f three times with 6 s of sleep. Three failures
     * also sleep after the third attempt, then log the last exception as a timeout.
     */
    private void whileTry(final Interfaces.iRun0 _f) {
        OnBackground(()->{
            int wtTries = 0;
            boolean wtSucced = false;
            Exception wtException = null;
            while (!wtSucced) {
                if (wtTries < 3) {
                    try {
                        _f.run();
                        wtSucced = true;
                        break;
                    } catch (Exception e) {
                        wtException = e;
                        wtTries++;
                        Log.e("XOOM SERVICE", wtException.getMessage());
                        util().sleep(3000);
                    }
                } else {
                    if (wtException != null)
                        Log.e("XOOM SERVICE", "Retry Service timeout => " + wtException.getMessage());
                    break;
                }
            }
        });
    }

    protected void OnActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(OnActivityResult!=null) {
            OnActivityResult.run(requestCode, resultCode, data);
            OnActivityResult=null;
        }
        else if(creator._iAccess!=null)
            creator._iAccess.onActivityResult(requestCode, resultCode, data);
    }
}
