/*
 * Base activity that builds shared framework state on the first MAIN call while
 * XInitialize.isXoomInitialize is false, then for each activity creates its own core and interface
 * creator, inflates the layout and wires any toolbar in it. The first run copies each bundled
 * asset database, runs the database updater and loads an EMS status from the Parameters table into
 * XConfig, which onCreate reads back to decide whether finish() may close the activity and whether
 * to show a message. Lifecycle callbacks keep safStatus current, register broadcasters while
 * resumed and release views and listener lists on destroy. Most protected accessors go through the
 * creator built in MAIN, so they need MAIN to have run first.
 */
package com.belvara.xoom.api;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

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
import com.belvara.xoom.layoutattributes.LLToolbar;
import com.belvara.xoom.services.XOOMService;
import com.belvara.xoom.support.XActivitySupport;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h1>Enhancement Class for Android Activity</h1>
 * <p> Base activity that initializes the XOOM framework, loads the layout
 * annotations and exposes the framework interfaces to subclasses.<p/>
 */
public class XActivity extends XActivitySupport {

    /**
     * <h1>Fields Inside Global Variable</h1>
     * <p> One-shot callback for {@code startActivityForResult()}; it is invoked
     * from {@code onActivityResult()} and then cleared.<p/>
     */
    public Interfaces.OnActivityResult OnActivityResult = null;

    /**
     * <h1>Important Field</h1>
     * <p> Core API used for threading and logging.<p/>
     */
    private CoreAPI core;

    /**
     * <h1>Important Field</h1>
     * <p> Creator of the framework interfaces.<p/>
     */
    private InterfaceCreator creator = null;

    /**
     * <h1>Log Mechanism</h1>
     * <p> Date format used when logging database access.<p/>
     */
    private DateFormat dateFormatDB = null;

    /**
     * <h1>Annotation Layout</h1>
     * <p> Root view inflated from the layout resource.<p/>
     */
    private View rootView = null;

    /**
     *  <h1>Local Variable</h1>
     *  <p> Hash Map for FragmentView which hosting all the view children<p/>
     */
    private HashMap<String, View> HMFragmentView = new HashMap<>();

    /**
     *  <h1>Local Special Class</h1>
     *  <p> Google Analytics helper<p/>
     */
    private GoogleAnalyticsTracker.GAHelp gatHelp = new GoogleAnalyticsTracker.GAHelp();

    /**
     *  <h1>Local Special Key</h1>
     *  <p> EMS state; while the status is not 0 the activity does not finish.<p/>
     */
    private int     EMSStatus = 0;
    /**
     * Title and body copied from XConfig in onCreate and shown in a dialog when the status is 15;
     * both start empty.
     */
    private String  EMSMessageTitle = "";
    private String  EMSMessageContent = "";

    /**
     * <h1>Toolbar</h1>
     * <p> Default value is null, because a layout may have no toolbar.<p/>
     */
    private Toolbar toolbar = null;

    /**
     * <h1>Drawer Menu</h1>
     * <p> Default value is null, because a layout may have no drawer.<p/>
     */
    private ActionBarDrawerToggle xndTogle = null;

    /**
     * <h1>Overriding Menu Feature</h1>
     * <p> Source of the options menu: 1 for the activity, 2 for a fragment.<p/>
     */
    private int    createOptionsMenuFrom = 1;
    /**
     * Fragment whose private rootView supplies the menu items when createOptionsMenuFrom is 2;
     * only changeOptionsMenu sets it.
     */
    private XFragment createOptionsMenuFragment = null;

    /**
     * <h1>Activity State</h1>
     * <p> -1 finished or destroyed, 0 created or paused, 1 resumed.<p/>
     */
    private volatile int safStatus = -1;

    /**
     * <h1>Extra Implementation</h1>
     * <p> Actions run before the activity finishes.<p/>
     **/
    List<Interfaces.iRun0> fmlOnFinish = new ArrayList<>();

    /**
     * <h1>Class Implementation</h1>
     * <p> Actions run when the window focus changes.<p/>
     */
    List<Interfaces.iRun3> fmlOnWindowFocusChanged = new ArrayList<>();

    /**
     * <h1>Shared Class Information</h1>
     * <p> Simple name of the running activity class.<p/>
     */
    private String activeClassName = this.getClass().getSimpleName();

    /**
     * <h1>Main Body</h1>
     * <p> Initializes the framework on first use, inflates the layout and
     * sets up the toolbar.<p/>
     *
     * @param isDynamicLayout
     * @param layoutID
     */
    protected void MAIN(boolean isDynamicLayout, int layoutID) {

        // Set before any setup, so the state reads created even if the first-run block below
        // returns early.
        safStatus = 0;

        // if this class is first created, do some mechanism initialize
        if (!XInitialize.isXoomInitialize){
            // The flag is set before the work it guards, so later activities skip this block even
            // if the setup below fails partway.
            XInitialize.isXoomInitialize=true;

            // Stored first because the getIdentifier lookups for toolbar views further down use
            // this package name.
            XConfig.PackageName    = this.getPackageName();

            try {
                // If building the key throws, MAIN returns here, before core and creator are
                // assigned and before any layout is set.
                XInitialize.xKey = XKey.build(new XInitialize(res()).getParameter(this));
                XInitialize.xKey.d = XInitialize.xKey;
                XInitialize.xKey.e = XActivity.class;

            }catch (Exception xe){
                return;
            }

            // Create core.
            core = CoreAPI.create(this,activeClassName);

            // Create interface object
            creator = InterfaceCreator.create(this,XInitialize.xKey);

            // Create the databases shipped in the assets
            AssetManager    am  = getAssets();
            // The loop puts each asset file name into XConfig.DBName before calling createDB, so
            // the configured name is saved here and restored afterwards.
            String          fn  = XConfig.DBName;
            try {
                String[]  list = am.list("database");

                // Example: with assets database/a.db and database/main.db and DBName main.db, the
                // loop creates only a.db, and main.db is created once after the name is restored.
                for(int i = 0 ; i < list.length; i++  ) {
                    XConfig.DBName = list[i];
                    if (!XConfig.DBName.equals(fn))
                        if (creator._db())
                            creator.db().createDB(am);
                }
                XConfig.DBName = fn;
                if (creator._db())
                    creator.db().createDB(am);
            }catch (Exception xe){
                // Restores the configured name on failure too, so a broken asset listing does not
                // leave DBName pointing at an asset file.
                XConfig.DBName = fn;
                LOG(XTypes.LOGType.Error,"XDB01", XStore.LogTag,xe );
            }

            // Runs after the databases are created, so the updater works on the copied files; it
            // uses dbx(), which skips the access log of db().
            XOOMDBUpdater.update(dbx());

            try {
                // Reads EMSStatus with 0 as the fallback; only a nonzero status also reads the
                // title and content and passes all three, keyed by the matching XConfig fields, to
                // loadEMS.
                final String qry    = "SELECT Value FROM Parameters WHERE ID='EMSStatus'";
                this.EMSStatus      = dbx().getOneValue(qry,Integer.class,0);
                if (this.EMSStatus != 0){
                    HashMap<Field,Object> map = new HashMap<>();
                    Field fk = XConfig.class.getDeclaredField("EMSStatus");
                    map.put(fk,this.EMSStatus);

                    fk = XConfig.class.getDeclaredField("EMSMessageTitle");
                    map.put(fk, dbx().getOneValue("SELECT Value FROM Parameters WHERE ID='EMSMessageTitle'",String.class,0));
                    fk = XConfig.class.getDeclaredField("EMSMessageContent");
                    map.put(fk, dbx().getOneValue("SELECT Value FROM Parameters WHERE ID='EMSMessageContent'",String.class,0));
                    XOOMDBUpdater.loadEMS(map);
                }

            }catch (Exception e){

            }
            // Measures the default text size of a plain TextView once, using this activity as the
            // context.
            XStore.DefaultTextSize =  new TextView(this).getTextSize();

        }else{
            // Create core.
            core = CoreAPI.create(this,activeClassName);
            // Create interface object
            creator = InterfaceCreator.create(this, XInitialize.xKey);
        }

        // Used only by the access log in db().
        dateFormatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        LayoutInflater lif = getLayoutInflater();

        // Inflated without a parent so the view can be handed to the UI interface before
        // setContentView attaches it.
        rootView = lif.inflate(layoutID,null);

        // The UI interface receives the root view, class, resources and inflater, then
        // loadAnnotations processes the layout annotations; this runs before the toolbar search
        // below, which also goes through ui().
        if (creator._ui())
            creator.ui().setRootViewID(layoutID).setRootView((ViewGroup) rootView).setRootClass(this.getClass()).setResources(res()).setIsDynamicLayout(isDynamicLayout).setInflater(this.getLayoutInflater()).loadAnnotations();
        setContentView(rootView);


        // Activity.setActionBar with the platform Toolbar needs API 21, so toolbar wiring is
        // skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar = ui().findXToolbar((ViewGroup) rootView);

            if (toolbar != null) {
                setActionBar(toolbar);

                // IDs are resolved by name at run time; getIdentifier returns 0 when the app
                // defines no such ID, and each lookup below is skipped on 0.
                final int llID = res().getIdentifier("toolbarLLAttr","id", XConfig.PackageName);
                final int tv1  = res().getIdentifier("toolbarTitle","id", XConfig.PackageName);
                final int tv2  = res().getIdentifier("toolbarSubTitle","id", XConfig.PackageName);
                final int icn  = res().getIdentifier("toolbarIcon","id", XConfig.PackageName);

                TextView            tv1x   = null;
                TextView            tv2x   = null;
                ImageView           _icnx  = null;
                CircleImageView     icnx   = null;
                LLToolbar.Attributes attr  = null;

                if (llID != 0){
                    // The LLToolbar's private attrModel supplies the optional title and subtitle
                    // fonts; without it the text views keep their own typeface.
                    LLToolbar llT = (LLToolbar) toolbar.findViewById(llID);
                    if (llT != null)
                        attr      = (LLToolbar.Attributes) XCore.Utils.getValuePrivateField(llT,"attrModel");
                }

                if (tv1 != 0)
                    tv1x   = (TextView) toolbar.findViewById(tv1);

                if (tv2 != 0)
                    tv2x   = (TextView) toolbar.findViewById(tv2);

                if (icn != 0){
                    View iconView = toolbar.findViewById(icn);

                    // The icon view is routed by type: a CircleImageView goes to _toolbarIcon and
                    // any other ImageView to toolbarIcon.
                    if (iconView instanceof CircleImageView)
                        icnx =  (CircleImageView) iconView;
                    else if (iconView instanceof ImageView)
                        _icnx =  (ImageView) iconView;
                }

                if (tv1x != null) {
                    if (attr != null)
                        if (attr.title_font != null)
                            tv1x.setTypeface(attr.title_font);

                    // Found views are written into private fields of XActivitySupport by
                    // reflection; a view that is not found leaves its field unchanged.
                    XCore.Utils.setValuePrivateField(this, XActivitySupport.class,"toolbarTitle",tv1x);
                }

                 if (tv2x != null) {
                    if (attr != null)
                        if (attr.subtitle_font != null)
                            tv2x.setTypeface(attr.subtitle_font);

                    XCore.Utils.setValuePrivateField(this, XActivitySupport.class,"toolbarSubTitle",tv2x);
                 }

                // At most one icon field is set, because iconView matched only one of the two type
                // tests above.
                if (_icnx != null)
                    XCore.Utils.setValuePrivateField(this, XActivitySupport.class,"toolbarIcon",_icnx);
                else if (icnx != null)
                    XCore.Utils.setValuePrivateField(this, XActivitySupport.class,"_toolbarIcon",icnx);
            }
        }

        // Started last, after the databases exist and the updater has run.
        XDB.Start(dbx());
        util().startService(XOOMService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MAIN runs before the EMS fields are read, so on first start the values loaded into
        // XConfig are already in place.
        MAIN(false,0);

        // Counts live activities; onDestroy decrements it.
        XStore.ActivityActive++;

        // Reset before reading, so if the status read fails the activity keeps status 0 and
        // finish() can proceed.
        EMSStatus = 0;
        EMSMessageTitle = "";
        EMSMessageContent = "";

        try{
            Field ems_A = XConfig.class.getDeclaredField("EMSStatus");
            Field ems_B = XConfig.class.getDeclaredField("EMSMessageTitle");
            Field ems_C = XConfig.class.getDeclaredField("EMSMessageContent");

            // The fields are static, so get takes a null instance; a null title or content makes
            // toString throw, which the catch logs after the status has already been set.
            EMSStatus = (Integer) ems_A.get(null);
            EMSMessageTitle = ems_B.get(null).toString();
            EMSMessageContent = ems_C.get(null).toString();
        }catch (Exception e){
            LOG(XTypes.LOGType.Error,"XEMS1",XStore.LogTag,e);
        }

        // Only status 15 shows the dialog, which stays open after a click; any other nonzero
        // status only stops finish().
        if (EMSStatus == 15)
                msg().msgParams(EMSMessageTitle,this.EMSMessageContent).setAutoDismissDialog(false).runOnUI().show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        safStatus = 1;
        gatHelp.onResume(this);
        // Registered here and unregistered in onPause, so broadcasts are handled only between
        // resume and pause.
        creator.xoomi.broadcasterRegister();
    }

    @Override
    protected void onPause() {
        super.onPause();

        safStatus = 0;
        gatHelp.onPause(this);
        creator.xoomi.broadcasterUnregister();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Source 1 builds items from the whole window's views and source 2 from the chosen
        // fragment's rootView; with source 2 and no fragment no items are generated, yet
        // onOptionsMenuCreated still runs.
        if (createOptionsMenuFrom == 1) {
            xui().generateMenuItem(getWindow().getDecorView().getRootView(), menu);
        } else if (createOptionsMenuFrom == 2) {
            if (createOptionsMenuFragment != null) {
                View view = (View) XCore.Utils.getValuePrivateField(createOptionsMenuFragment, XFragment.class, "rootView");
                xui().generateMenuItem(view, menu);
            }
        }
        onOptionsMenuCreated(xui().getMenuItems());
        // Returning true keeps the menu displayed.
        return true;
    }

    protected void changeOptionsMenu(XFragment fragment) {
        // Switches the source to the fragment and invalidates, so the platform calls
        // onCreateOptionsMenu again with the fragment's items; nothing in this class sets the
        // source back to 1.
        createOptionsMenuFrom = 2;
        createOptionsMenuFragment = fragment;
        invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Goes straight to creator.ui(), so it needs the creator that MAIN builds.
        creator.ui().ViewChanger();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Listeners run in list order and each gets the new focus state.
        for(Interfaces.iRun3 iRun : fmlOnWindowFocusChanged){
            iRun.run(hasFocus);
        }
    }

    @Override
    public void onUserInteraction() {
        // Stores the time of every user interaction; the platform method is not called.
        XStore.milisLastActive = System.currentTimeMillis();
    }

    @Override
    public void finish() {

        // Finish listeners run on every call, even when the EMS status then stops the finish.
        for(Interfaces.iRun0 iRun : fmlOnFinish){
            iRun.run();
        }

        // A nonzero EMS status makes finish() do nothing further; safStatus becomes -1 only when
        // the finish goes through.
        if (EMSStatus == 0) {
            super.finish();
            safStatus = -1;
        }
    }

    @Override
    public void onDestroy() {
        // Set first so the activity reads as destroyed while cleanup runs.
        safStatus = -1;
        // Each unbind has its own try, so one failing view does not stop the others from being
        // released.
        try{ util().unbindDrawables(rootView); }catch (Exception xe){}

        try {
            for (Map.Entry<String, View> item : HMFragmentView.entrySet()) {
                try {
                    util().unbindDrawables(item.getValue());
                } catch (Exception e) {}
            }
            HMFragmentView.clear();

            // Only requests a collection after the views are dropped; the runtime may ignore it.
            System.gc();
        }catch (Exception e){
            LOG(XTypes.LOGType.Error,"XODG",XStore.LogTag,e );
        }

        fmlOnFinish.clear();
        fmlOnWindowFocusChanged.clear();
        // Releases the creator's framework objects before the platform teardown.
        creator.xoomi.gc();

        super.onDestroy();

        // Decremented after the platform teardown, matching the increment in onCreate.
        XStore.ActivityActive--;
    }

    /************************************************
     * <h1>All API Interface</h1>
     * <p> Accessors for the framework interfaces.<p/>
     */

    void InsertFragmentView(String FragmentName, View vFragmetn){
        // The first view stored under a name is kept; later views with the same name are ignored.
        if (!HMFragmentView.containsKey(FragmentName)){
            HMFragmentView.put(FragmentName,vFragmetn);
        }
    }

    protected boolean XOOMForceUpdate(){
        boolean isFormForceUpdate = false;
        try {
            // versionName is parsed as a double, so "2.5" gives 2.5, while a name such as "2.5.1"
            // throws and the method logs it and returns false.
            double dVer = Double.parseDouble(packageManager().getPackageInfo(XConfig.PackageName, 0).versionName);

            // vData holds the show flag at index 0 ("1" means show), the title at 1, the message
            // at 2 and the package name to open at 3.
            String[] vData = CoreHelper.IsShowForceUpdate(dVer, dbx());
            isFormForceUpdate = vData[0].equals("1");
            String pkName       = vData[3];

            if (isFormForceUpdate){
                // The dialog does not dismiss itself; its button opens the market URI for the
                // package, and if that throws the web store page is opened instead.
                msg().msgParams(vData[1],vData[2])
                     .setTheme(XTypes.Theme.HOLO_LIGHT)
                     .setButton(res().getString(R.string.xoom_update))
                     .setAutoDismissDialog(false)
                     .onClicked(unUsed -> {
                         try {
                             startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkName)));
                         } catch (Exception ex) {
                             startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkName)));
                         }
                     })
                     .show();
            }

        }catch (Exception e){
            LOG(XTypes.LOGType.Error,"XFUG",XStore.LogTag,e );
        }
        // True only when the update dialog was requested; any failure above leaves it false.
        return isFormForceUpdate;
    }

    protected DBInterface.UserInterface db() {
        // dateFormatDB is assigned only in MAIN, so this log line needs MAIN to have run.
        if (XConfig.IsShowDBALogAccess)
            Log.wtf("XDB","DB || " + dateFormatDB.format(new Date()));

        return creator.user.db();
    }

    /**
     * Private accessor used by the setup in MAIN; unlike db() it writes no access log.
     */
    private DBInterface.UserInterface dbx(){ return creator.user.dbx(); }

    protected JsonInterface.UserInterface json(){ return creator.user.json(); }

    protected ConverterInterface.UserInterface to(){ return creator.user.to(); }

    protected GoogleInterface.UserInterface google(){return creator.user.google();}

    protected WebServiceInterface.UserInterface  service(){
        return creator.user.service();
    }

    protected NotificationInterface.UserInterface notif(){
        return creator.user.notif();
    }

    protected UIInterface.UserInterface ui(){
        return creator.user.ui();
    }

    protected UtilityInterface.UserInterface util(){ return creator.user.util(); }

    protected MessageDialogInterface.UserInterface msg(){
        return creator.user.msg();
    }

    protected PopupInterface.UserInterface popup(){ return creator.user.popup(); }

    protected ImageInterface.UserInterface img(){
        return creator.user.img();
    }

    protected PrinterInterface.UserInterface  printer(){
        return creator.user.printer();
    }

    protected AccessInterface.UserInterface access(){
        return creator.user.access();
    }

    protected XOOMDriveInterface.UserInterface xdrive(){
        // Builds a new instance on each call instead of going through the creator.
        return new XOOMDriveInterface.UserInterface();
    }

    private UIInterface.XOOMInterface xui(){return creator.xoomi.xui();}

    protected Resources res(){
        return getResources();
    }

    protected void OnBackground(Interfaces.iThread iRun)
    {
        // Unlike OnUI, an exception thrown while scheduling here is not caught.
        core.OnBackground(iRun);
    }

    protected void OnUI(Interfaces.iThread iRun)
    {
        try {
            core.OnUI(iRun);
        }catch (Exception xe){
            LOG(XTypes.LOGType.Error,"XOUIG",XStore.LogTag,xe);
        }
    }

    protected void LOG(Exception ex) {
        // Sends the exception to both the core log and the analytics helper; any failure while
        // logging is swallowed.
        try {
            core.LOG(ex);
            gatHelp.LOG(this,ex);
        }catch (Exception e){}
    }

    protected void LOG(String TAG, Exception ex) {
        try {
            core.LOG(TAG, ex);
            gatHelp.LOG(this,TAG,ex);
        }catch (Exception e){}
    }

    protected void LOG(XTypes.LOGType type, String Tag, Exception ex){
        // The typed overloads log only through the core and report nothing to analytics.
        core.LOG(type,Tag,ex);
    }

    protected void LOG(XTypes.LOGType type, String Tag, String content){ core.LOG(type,Tag,content); }

    protected void LOG(XTypes.LOGType type, String Tag, String Content, Exception ex){ core.LOG(type,Tag,Content,ex); }

    protected void LOG(XTypes.LOGType type, String Tag, String TAG, String content){ core.LOG(type,Tag,TAG,content); }

    private void XSetObject(int inMode, Object obj) {
        // Only mode 1 is handled, storing a drawer toggle; an object of the wrong type fails the
        // cast and is logged, and other modes do nothing.
        switch (inMode){
            case 1:
                try {
                    xndTogle = (ActionBarDrawerToggle) obj;
                }catch (Exception e){
                    LOG(XTypes.LOGType.Error,"XIJG",XStore.LogTag,e);
                }
                break;
        }
    }

    private Object XGetObject(int inMode) {
        switch (inMode){
            // Mode 1 returns the toolbar, which is null if none was found or the API level is
            // below 21; other modes return null.
            case 1: return toolbar;
        }
        return null;
    }

    protected void OnActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls the platform method only; it neither runs the one-shot callback nor reaches the
        // access interface.
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The one-shot callback runs first and is cleared afterwards, so it handles one result
        // only; the access interface gets the result only when no callback is set.
        if (OnActivityResult != null) {
            OnActivityResult.run(requestCode,resultCode,data);
            OnActivityResult = null;
        }else if(creator._iAccess != null)
            creator._iAccess.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Called after each menu build with the generated items; empty by default, so subclasses
     * override it to adjust them.
     */
    protected void onOptionsMenuCreated(List<MenuItem> menuItemList) {
    }
}
