/*
 * Base fragment that builds its view once, wires it to the framework's helper objects and exposes
 * them to subclasses. On the first pass, onCreateView calls MAIN. MAIN creates the CoreAPI object
 * used for logging and thread dispatch, and the InterfaceCreator that backs accessors such as db()
 * and ui(). It then inflates the root layout and registers that layout with the host YActivity;
 * later passes return the cached view. Lifecycle callbacks keep safStatus in step and pair the
 * broadcaster and analytics calls between resume and pause. An activity result goes to the
 * one-shot callback if one is set, and otherwise to the access helper.
 */
package com.belvara.xoom.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XStore;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.ainterface.XOOMDriveInterface;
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
import com.belvara.xoom.core.iThread;
import com.belvara.xoom.support.YFragmentSupport;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class YFragment extends YFragmentSupport {

    //--------------------------------------------DATA PROPERTIES--------------------------------------------//

    public Interfaces.OnActivityResult OnActivityResult= null;
    private LayoutInflater inflater;
    private ViewGroup container;
    private InterfaceCreator creator= null;
    private DateFormat dateFormatDB = null;
    protected boolean onMain= false;
    /**
     * Hook run at the end of every onCreateView call, both on the first build and when the cached
     * view is returned.
     */
    protected Interfaces.iRun0 run0= null;
    /**
     * Together with viewLoaded, this makes MAIN run only on the first onCreateView; later calls
     * return the same cached view.
     */
    private boolean isViewLoaded= false;
    private View viewLoaded= null;
    private View rootView= null;
    private CoreAPI core;
    private String uid = null;

    private GoogleAnalyticsTracker.GAHelp gatHelp = new GoogleAnalyticsTracker.GAHelp();

    //-1:Destroyed 0:Stop 1:Started
    private volatile int safStatus = -1;

    /**
     * Taken from the runtime class, so a subclass instance passes the subclass's name to CoreAPI.
     */
    private String activeClassName = this.getClass().getSimpleName();

    //--------------------------------------------EVENT METHOD--------------------------------------------//
	//Event: If View in App Active
    protected void MAIN(boolean isDynamicLayout, int rootViewID){

        // MAIN starts in the stopped state; onResume later moves it to 1.
        this.safStatus = 0;

        this.core= CoreAPI.create(this, activeClassName);

        // Everything that reads this.creator, including onResume, onPause and every accessor
        // below, needs MAIN to have run first.
        this.creator= InterfaceCreator.create(this, XInitialize.xKey);

        this.dateFormatDB= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // attachToRoot is false because the fragment hands the view back from onCreateView and the
        // container attaches it.
        this.rootView= this.inflater.inflate(rootViewID, this.container, false);

        // UI binding is set up only when the creator reports UI support. rootView is cast to
        // ViewGroup, so the layout's root element must be one.
        if(this.creator._ui()){
            this.creator.ui()
                    .setRootViewID(rootViewID)
                    .setRootView((ViewGroup) this.rootView)
                    .setRootClass(this.getClass())
                    .setResources(this.getResources())
                    .setIsDynamicLayout(isDynamicLayout)
                    .setInflater(this.inflater)
                    .setContainer(this.container)
                    .loadAnnotations();
        }

        this.onMain= true;

        // uid is null only on the first MAIN, so the root view is registered with the host once.
        // The host must be a YActivity, or the cast throws ClassCastException.
        if(this.uid == null) {
            this.uid = UUID.randomUUID().toString();
            ((YActivity) activity()).InsertFragmentView(this.uid, this.rootView);
        }
    }
    //Event: On UI ready
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if(!this.isViewLoaded) {
            this.inflater = inflater;
            this.container = container;
            // Passes layout id 0; subclasses such as YMapFragment override MAIN and replace 0 with
            // their own layout.
            this.MAIN(false, 0);
            this.viewLoaded= this.rootView;
            this.isViewLoaded= true;
        }
        else{
            // On a re-created view nothing is inflated again; only onMain is set.
            this.onMain= true;
        }

        Interfaces.iRun0 iRun0= null;
        // run0 is read once into a local, so the null check and the call use the same value even
        // if the field is changed in between.
        if((iRun0= this.run0)!=null)
            iRun0.run();

        return this.viewLoaded;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.safStatus= 1;
        this.gatHelp.onResume(this);
        // Registration here is undone in onPause, so broadcasters stay registered only while the
        // fragment is resumed.
        this.creator.xoomi.broadcasterRegister();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.safStatus= 0;
        this.gatHelp.onPause(this);
        this.creator.xoomi.broadcasterUnregister();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Only becoming visible is forwarded; onVisibleToUser is empty here and meant to be
            // overridden.
            onVisibleToUser();
        }
    }

    protected void onVisibleToUser() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.creator.ui().ViewChanger();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.safStatus= -1;
    }

	//Event: On Destroy
    @Override
    public void onDestroy() {
        this.safStatus= -1;
        // Cleanup failures are swallowed, so super.onDestroy and the watch call below still run.
        try {
            this.util().unbindDrawables(this.rootView);
            this.creator.xoomi.gc();
        }
        catch (Exception ignored){}
        super.onDestroy();

        // Runs after super.onDestroy, handing the activity and this destroyed fragment to
        // XOOMApplication.watch.
        XOOMApplication.watch(this.activity(), this);
    }

    //--------------------------------------------FUNCTION METHOD--------------------------------------------//
    protected DBInterface.UserInterface db(){
        // When the flag is set, each db() call logs its time at wtf level in the yyyy-MM-dd
        // HH:mm:ss pattern created in MAIN.
        if(XConfig.IsShowDBALogAccess)
        {
            Log.wtf("XDB","DB || "+dateFormatDB.format(new Date()));
        }
        return this.creator.user.db();
    }
    protected JsonInterface.UserInterface json(){
        return this.creator.user.json();
    }
    protected ConverterInterface.UserInterface to(){
        return this.creator.user.to();
    }
    protected GoogleInterface.UserInterface google(){
        return this.creator.user.google();
    }
    protected WebServiceInterface.UserInterface service(){
        return this.creator.user.service();
    }
    protected NotificationInterface.UserInterface notif(){
        return this.creator.user.notif();
    }
    protected UIInterface.UserInterface ui(){
        return this.creator.user.ui();
    }
    protected UtilityInterface.UserInterface util(){
        return this.creator.user.util();
    }
    protected MessageDialogInterface.UserInterface msg(){
        return this.creator.user.msg();
    }
    protected PopupInterface.UserInterface popup(){return this.creator.user.popup();}
    protected ImageInterface.UserInterface img(){return this.creator.user.img();}
    protected PrinterInterface.UserInterface printer(){return this.creator.user.printer();}
    protected AccessInterface.UserInterface access(){return this.creator.user.access();}
    /**
     * Unlike the other accessors, this builds a new instance on every call instead of going
     * through creator.
     */
    protected XOOMDriveInterface.UserInterface xdrive(){return new XOOMDriveInterface.UserInterface();}
    protected Resources res(){return this.getResources();}
    protected void XOOMTab(Interfaces.IATabBarInterface tabBar){
        this.creator.ui().buildTabBar(tabBar);
    }

	//Function: Background execution
    public void OnBackground(Interfaces.iThread whenRun){
        // Before MAIN has created core, the work runs on a standalone iThread built with xKey, so
        // background tasks can start before the view exists.
        if(this.core == null)
            iThread.create(XInitialize.xKey).start(whenRun);
        else
            this.core.OnBackground(whenRun);
    }

	//Function: UIThread execution
    public void OnUI(Interfaces.iThread whenRun){
        try {
            // If core is still null, this call throws NullPointerException and the task is not
            // run. The catch then logs through android Log, because LOG itself needs core.
            this.core.OnUI(whenRun);
        }
        catch (Exception ex){
            if(this.core != null)
                this.LOG(XTypes.LOGType.Error, "XOUIG", XStore.LogTag, ex);
            else
                Log.e(XStore.LogTag, "XOUIG", ex);
        }
    }

    /**
     * This overload and the next one also report to analytics and swallow any failure. The four
     * overloads after them forward to core without a catch, so they throw if core is null.
     */
    protected void LOG(Exception ex){
        try {
            this.core.LOG(ex);
            gatHelp.LOG(this, ex);
        }
        catch (Exception ignored){}
    }
    protected void LOG(String message, Exception ex){
        try {
            this.core.LOG(message, ex);
            gatHelp.LOG(this, message, ex);
        }
        catch (Exception e){}
    }
    protected void LOG(XTypes.LOGType LOGType, String module, Exception ex){
        this.core.LOG(LOGType, module, ex);
    }
    protected void LOG(XTypes.LOGType LOGType, String module, String message){
        this.core.LOG(LOGType, module, message);
    }
    protected void LOG(XTypes.LOGType LOGType, String module, String message, Exception ex){
        this.core.LOG(LOGType, module, message, ex);
    }
    protected void LOG(XTypes.LOGType LOGType, String module, String message, String detailLog){
        this.core.LOG(LOGType, module, message, detailLog);
    }
    //--------------------------------------------ACTIVITY EVENT--------------------------------------------//
	//Activity Event: onActivityResult
    protected void OnActivityResult(int requestCode, int resultCode, Intent data){
        // Calls the superclass directly and bypasses the override below, so neither the one-shot
        // callback nor _iAccess sees a result passed here.
        super.onActivityResult(requestCode, resultCode, data);
    }
	//Activity Event: onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Interfaces.OnActivityResult OnActivityResult;
        // The handler is copied to a local, run, then cleared, so it fires for a single result. A
        // result that arrives with no handler set falls through to _iAccess, if that exists.
        if((OnActivityResult= this.OnActivityResult)!=null) {
            OnActivityResult.run(requestCode, resultCode, data);
            this.OnActivityResult= null;
        }
        else{
            if(this.creator._iAccess != null) {
                this.creator._iAccess.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
