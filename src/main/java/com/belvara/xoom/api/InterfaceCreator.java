/*
 * Lazily builds and caches the core components for one host wrapper and a key, and hands out
 * narrowed views of them through three inner facades. Each component has a tri-state flag: -1 not
 * yet tried, 0 built, 1 the factory returned null. The facade getters run a builder only while its
 * flag is -1, and afterwards return the view or null, so they never retry a failed build.
 * supportIndex() picks the host, which supplies the Context and is passed to setSupport.
 * Construction checks the key and the package name, and the static create methods turn any failure
 * into null.
 */
package com.belvara.xoom.api;

import android.content.Context;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.core.AccessInterface;
import com.belvara.xoom.core.ConverterInterface;
import com.belvara.xoom.core.DBInterface;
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

class InterfaceCreator {

    /**
     * Component instances, each filled by its builder method below on first demand. A field stays
     * null until then, and also when the factory returned null.
     */
    private DBInterface _iDB = null;
    private DBInterface _iDBX = null;
    private JsonInterface _iJson = null;
    private ConverterInterface _iConvert = null;
    private GoogleInterface _iGoogle = null;
    private WebServiceInterface _iService = null;
    private NotificationInterface _iNotif = null;
    private UIInterface _iUI = null;
    private UtilityInterface _iUtil = null;
    private MessageDialogInterface _iMsg = null;
    private PopupInterface _iPopup = null;
    private ImageInterface _iIMG = null;
    private PrinterInterface _iPrinter = null;
    AccessInterface _iAccess = null;

    /**
     * Build flags: -1 means the builder has not run, 0 means the component exists, 1 means the
     * factory returned null. The facades test these flags, not the component fields.
     */
    private int isIDBNull = -1;
    private int isIDBXNull = -1;
    private int isIJsonNull = -1;
    private int isIConvertNull = -1;
    private int isIGoogleNull = -1;
    private int isIServiceNull = -1;
    private int isINotifNull = -1;
    private int isIUINull = -1;
    private int isIUtilNull = -1;
    private int isIMsgNull = -1;
    private int isIPopupNull = -1;
    private int isIIMGNull = -1;
    private int isIPrinterNull = -1;
    private int isIAcessNull = -1;
    private int isIXDriveNull = -1;

    private XKey xKey = null;

    /**
     * Cached host index: 0 means none has been resolved yet, and 1 to 6 match the six wrapper
     * fields below in order. context() reads this field directly, so supportIndex() must have set
     * it before context() can return a non-null value.
     */
    private int supportIndex = 0;

    /**
     * Each create overload passes one wrapper and null for all the others.
     */
    private XActivity xActivity = null;
    private YActivity yActivity = null;
    private XFragment xFragment = null;
    private YFragment yFragment = null;
    private XService xService = null;
    private YService yService = null;

    /**
     * The fields must be assigned before the facades are built, because the UserInterface
     * constructor runs KEYValidation, which needs the host to resolve the package name. An invalid
     * key throws here, and a failed package check throws from the UserInterface constructor.
     */
    private InterfaceCreator(XKey _xKey, XActivity _xActivity, YActivity _yActivity, XFragment _xFragment, YFragment _yFragment, XService _xService, YService _yService) throws Exception {
        if(!XKey.IsValid(_xKey))throw new Exception("");
        xKey=_xKey;
        xActivity=_xActivity;
        yActivity=_yActivity;
        xFragment=_xFragment;
        yFragment=_yFragment;
        xService=_xService;
        yService=_yService;
        xoomi= new XOOMInterface();
        user=new UserInterface();
        service=new ServiceInterface();
    }

    /**
     * Each overload returns null on any Exception. That covers an invalid key, a null host
     * (context() then yields null) and a package check mismatch, so callers must null-check the
     * result.
     */
    static InterfaceCreator create(XActivity _xActivity, XKey _xKey){
        try {
            return new InterfaceCreator(_xKey, _xActivity, null,null,null,null,null);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    static InterfaceCreator create(YActivity _yActivity, XKey _xKey){
        try {
            return new InterfaceCreator(_xKey, null, _yActivity,null,null,null,null);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    static InterfaceCreator create(XFragment _xFragment, XKey _xKey){
        try {
            return new InterfaceCreator(_xKey, null, null, _xFragment, null, null, null);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    static InterfaceCreator create(YFragment _yFragment, XKey _xKey){
        try {
            return new InterfaceCreator(_xKey, null, null, null, _yFragment, null, null);
        }
        catch (Exception ignored) {
            return null;
        }
    }


    static InterfaceCreator create(XService _xService, XKey _xKey){
        try {
            return new InterfaceCreator(_xKey, null, null, null, null, _xService, null);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    static InterfaceCreator create(YService _yService, XKey _xKey){
        try {
            return new InterfaceCreator(_xKey, null, null, null, null, null, _yService);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Caller-facing facade. Each getter builds its component once through the shared flag, then
     * returns that component's user view, or null if the factory gave null.
     */
    class UserInterface{
        UserInterface(){
            KEYValidation();
        }
        DBInterface.UserInterface db(){
            if(isIDBNull==-1)_db();
            return isIDBNull==1?null:_iDB.user;
        }
        DBInterface.UserInterface dbx(){
            if(isIDBXNull==-1)_dbx();
            return isIDBXNull ==1?null:_iDBX.user;
        }
        JsonInterface.UserInterface json(){
            if(isIJsonNull==-1)_json();
            return isIJsonNull==1?null:_iJson.user;
        }
        ConverterInterface.UserInterface to(){
            if(isIConvertNull==-1)_to();
            return isIConvertNull==1?null:_iConvert.user;
        }
        GoogleInterface.UserInterface google(){
            // Passes no database user. If this call builds the Google component first, it gets no
            // DB interface, and the service facade's google() will not add one, because the build
            // is not repeated.
            if(isIGoogleNull==-1)_google(null);
            return isIGoogleNull==1?null:_iGoogle.user;
        }
        WebServiceInterface.UserInterface service(){
            if(isIServiceNull==-1)_service();
            // The web service view is requested with the current host Context on every call, not
            // cached.
            return isIServiceNull ==1?null:_iService.user(context());
        }
        NotificationInterface.UserInterface notif(){
            if(isINotifNull==-1)_notif();
            return isINotifNull==1?null:_iNotif.user;
        }
        UIInterface.UserInterface ui(){
            if(isIUINull==-1)_ui();
            return isIUINull==1?null:_iUI.user;
        }
        UtilityInterface.UserInterface util(){
            if(isIUtilNull==-1)_util();
            return isIUtilNull==1?null:_iUtil.user;
        }
        MessageDialogInterface.UserInterface msg(){
            if(isIMsgNull==-1)_msg();
            return isIMsgNull==1?null:_iMsg.user;
        }
        PopupInterface.UserInterface popup(){
            if(isIPopupNull==-1)_popup();
            return isIPopupNull==1?null:_iPopup.user;
        }
        ImageInterface.UserInterface img(){
            if(isIIMGNull==-1)_img();
            return isIIMGNull==1?null:_iIMG.user;
        }
        PrinterInterface.UserInterface printer(){
            if(isIPrinterNull==-1)_printer();
            return isIPrinterNull==1?null:_iPrinter.user;
        }
        AccessInterface.UserInterface access(){
            if(isIAcessNull==-1)_access();
            return isIAcessNull==1?null:_iAccess.user;
        }
        // Checks the package name against the expected checksum; a mismatch unboxes a null Integer and fails.
        int KEYValidation(){
            // Both a mismatch and any failure while reading the package name lead to the same
            // unboxing exception. That exception propagates out of the constructor and into
            // create's catch.
            Interfaces.ObjectIVoid supplier = () -> {
                int keyCount;
                try {
                    // Resolves the host index first, because context() reads the field without
                    // computing it and would return null while it is still 0.
                    supportIndex();
                    // With no host, context() is null and getPackageName throws inside the try, so
                    // the catch sends it down the same failure path.
                    keyCount= encryptString("xoom",context().getPackageName());
                    if(keyCount!=946069)keyCount= Integer.getInteger("");
                }catch (Exception e){
                    keyCount= Integer.getInteger("");
                }
                return keyCount;
            };
            // The boxed result is cast back through runSupplier and unboxed into the int return.
            return runSupplier(supplier);
        }
        /**
         * Folds both strings into an int. Each outer pass adds pack[i] to k, then walks api,
         * adding every api char to c and pack[i]+api[j] to keyCount while advancing i itself, and
         * it stops when the package chars run out. The result is keyCount+k*c, with silent int
         * wraparound. Example with apiKey "xy" (120,121) and packageName "ab" (97,98): k=97, c
         * goes to 120 then 241, keyCount goes to 217 then 436, and i reaches 2 and breaks, giving
         * 436+97*241=23813.
         */
        int encryptString(String apiKey,String packageName){
            int keyCount=0;
            char[] api=apiKey.toCharArray();
            char[] pack=packageName.toCharArray();
            int a=api.length;
            int b=pack.length;
            int c=0,k=0;

            for (int i=0;i<b;i++)
            {
                k+=pack[i];
                for(int j=0;j<a;j++)
                {
                    c+=api[j];
                    keyCount+=pack[i]+api[j];
                    i++;
                    if(i==b)break;

                }
            }
            return keyCount+k*c;
        }

        /**
         * Unchecked cast. T is inferred as Integer from KEYValidation's int return type, so any
         * other result type would fail with a ClassCastException.
         */
        private <T> T runSupplier(Interfaces.ObjectIVoid s) {
            return (T) s.run();

        }
    }

    UserInterface user;

    /**
     * Service facade. It shares the component fields and flags with UserInterface, so a component
     * built through either facade is reused by the other. util() and google() hand out the service
     * views instead of the user views.
     */
    class ServiceInterface {
        DBInterface.UserInterface db(){
            if(isIDBNull==-1)_db();
            return isIDBNull==1?null:_iDB.user;
        }
        DBInterface.UserInterface dbx(){
            if(isIDBXNull==-1)_dbx();
            return isIDBXNull ==1?null:_iDBX.user;
        }
        GoogleInterface.ServiceInterface google(){
            // Builds the extra database first if it has not been tried, and attaches its user view
            // to the Google component. When dbx() yields null, the component is built without one.
            if(isIGoogleNull==-1)_google(dbx());
            return isIGoogleNull==1?null:_iGoogle.service;
        }
        ConverterInterface.UserInterface to(){
            if(isIConvertNull==-1)_to();
            return isIConvertNull ==1?null:_iConvert.user;
        }
        JsonInterface.UserInterface json(){
            if(isIJsonNull==-1)_json();
            return isIJsonNull==1?null:_iJson.user;
        }
        UtilityInterface.ServiceInterface util(){
            if(isIUtilNull==-1)_util();
            return isIUtilNull==1?null:_iUtil.service;
        }
        NotificationInterface.UserInterface notif(){
            if(isINotifNull==-1)_notif();
            return isINotifNull==1?null:_iNotif.user;
        }
    }
    ServiceInterface service;

    /**
     * Internal facade: the UI component's xoomi view, the utility broadcaster hooks and gc.
     */
    class XOOMInterface {
        UIInterface.XOOMInterface xui(){
            if(isIUINull==-1)_ui();
            return isIUINull==1?null:_iUI.xoomi;
        }

        void broadcasterRegister() {
            if(isIUtilNull==-1)_util();
            // Registers only when the utility component exists, so a null factory result makes
            // this a no-op.
            if(isIUtilNull==0)_iUtil.broadcasterRegister();
        }

        void broadcasterUnregister() {
            if(isIUtilNull==-1)_util();
            if(isIUtilNull==0)_iUtil.broadcasterUnregister();
        }

        /**
         * Does not build the utility component first, so it relies on an earlier call having set
         * _iUtil.
         */
        void gc(){_iUtil.gc();}

    }
    XOOMInterface xoomi;

    /**
     * Returns the raw component without building it, so the result is null until the builder has
     * run.
     */
    UIInterface ui(){
        return _iUI;
    }

    DBInterface db(){
        return _iDB;
    }

    /**
     * Builds the main database named in XConfig and returns whether the factory gave a non-null
     * instance. Calling it again replaces the cached instance and flag.
     */
    boolean _db(){
        _iDB  = DBInterface.create(xKey,context(),XConfig.DBName, XConfig.PackageName);
        isIDBNull= (_iDB ==null?1:0);
        return isIDBNull!=1;
    }
    boolean _dbx(){
        // Same as _db, but with a fixed file name under the same XConfig.PackageName.
        _iDBX  = DBInterface.create(xKey,context(),"xoom.db", XConfig.PackageName);
        isIDBXNull= (_iDBX ==null?1:0);
        return isIDBXNull !=1;

    }
    private void _json(){
        _iJson=JsonInterface.create(xKey);
        isIJsonNull= (_iJson==null?1:0);
    }
    private void _to(){
        _iConvert =ConverterInterface.create(xKey);
        isIConvertNull= _iConvert ==null?1:0;
    }
    /**
     * dbuser is null when called from the user facade, and it is the extra database view when
     * called from the service facade.
     */
    private void _google(DBInterface.UserInterface dbuser){
        _iGoogle=GoogleInterface.create(xKey, context());
        isIGoogleNull= (_iGoogle==null?1:0);
        if(isIGoogleNull==0) {
            // Google and utility are the only builders that bind service hosts (cases 5 and 6).
            // Index 0 binds nothing.
            switch (supportIndex()) {
                case 1:_iGoogle.setSupport(xActivity);break;
                case 2:_iGoogle.setSupport(yActivity);break;
                case 3:_iGoogle.setSupport(xFragment);break;
                case 4:_iGoogle.setSupport(yFragment);break;
                case 5:_iGoogle.setSupport(xService);break;
                case 6:_iGoogle.setSupport(yService);break;
            }
            if(dbuser!=null)_iGoogle.setDBInterface(dbuser);
        }
    }
    private void _service(){
        _iService=WebServiceInterface.create(xKey);
        isIServiceNull= (_iService==null?1:0);
    }
    private void _notif(){
        _iNotif=NotificationInterface.create(xKey);
        isINotifNull= (_iNotif==null?1:0);
        if(isINotifNull==0){
            // Notification takes the host Context instead of a wrapper, so service hosts get it
            // too.
            _iNotif.setContext(context());
        }
    }
    boolean _ui(){
        _iUI=UIInterface.create(xKey);
        isIUINull=(_iUI==null?1:0);
        if(isIUINull==0) {
            // Service hosts (5 and 6) and index 0 get no support object, but the package name is
            // still set.
            switch (supportIndex()) {
                case 1:_iUI.setSupport(xActivity);break;
                case 2:_iUI.setSupport(yActivity);break;
                case 3:_iUI.setSupport(xFragment);break;
                case 4:_iUI.setSupport(yFragment);break;
            }
            _iUI.setPackageName(XConfig.PackageName);
        }
        return isIUINull!=1;
    }
    private void _util(){
        _iUtil=UtilityInterface.create(xKey);
        isIUtilNull=(_iUtil==null?1:0);
        if(isIUtilNull==0) {
            switch (supportIndex()) {
                case 1:_iUtil.setSupport(xActivity);break;
                case 2:_iUtil.setSupport(yActivity);break;
                case 3:_iUtil.setSupport(xFragment);break;
                case 4:_iUtil.setSupport(yFragment);break;
                case 5:_iUtil.setSupport(xService);break;
                case 6:_iUtil.setSupport(yService);break;
            }
        }
    }
    private void _msg(){
        _iMsg=MessageDialogInterface.create(xKey);
        isIMsgNull=(_iMsg==null?1:0);
        if(isIMsgNull==0) {
            switch (supportIndex()) {
                case 1:_iMsg.setSupport(xActivity);break;
                case 2:_iMsg.setSupport(yActivity);break;
                case 3:_iMsg.setSupport(xFragment);break;
                case 4:_iMsg.setSupport(yFragment);break;
            }
        }
    }
    private void _popup(){
        _iPopup=PopupInterface.create(xKey);
        isIPopupNull=(_iPopup==null?1:0);
        if(isIPopupNull==0) {
            switch (supportIndex()) {
                case 1:_iPopup.setSupport(xActivity);break;
                case 2:_iPopup.setSupport(yActivity);break;
                case 3:_iPopup.setSupport(xFragment);break;
                case 4:_iPopup.setSupport(yFragment);break;
            }
        }
    }
    private void _img(){
        _iIMG=ImageInterface.create(xKey);
        isIIMGNull=(_iIMG==null?1:0);
        if(isIIMGNull==0) {
            switch (supportIndex()) {
                case 1:_iIMG.setSupport(xActivity);break;
                case 2:_iIMG.setSupport(yActivity);break;
                case 3:_iIMG.setSupport(xFragment);break;
                case 4:_iIMG.setSupport(yFragment);break;
            }
        }
    }
    private void _printer(){
        _iPrinter=PrinterInterface.create(xKey);
        isIPrinterNull=(_iPrinter==null?1:0);
        if(isIPrinterNull==0) {
            switch (supportIndex()) {
                case 1:_iPrinter.setSupport(xActivity);break;
                case 2:_iPrinter.setSupport(yActivity);break;
                case 3:_iPrinter.setSupport(xFragment);break;
                case 4:_iPrinter.setSupport(yFragment);break;
            }
        }
    }
    private void _access(){
        _iAccess=AccessInterface.create(xKey);
        isIAcessNull=(_iAccess==null?1:0);
        if(isIAcessNull==0) {
            switch (supportIndex()) {
                case 1:_iAccess.setSupport(xActivity);break;
                case 2:_iAccess.setSupport(yActivity);break;
                case 3:_iAccess.setSupport(xFragment);break;
                case 4:_iAccess.setSupport(yFragment);break;
            }
        }
    }
    /**
     * Maps the cached index to that wrapper's Context. Index 0 falls through every case and
     * returns null.
     */
    private Context context(){
        Context ctx=null;
        switch (supportIndex)
        {
            case 1:
                ctx=xActivity.context();
                break;
            case 2:
                ctx=yActivity.context();
                break;
            case 3:
                ctx=xFragment.context();
                break;

            case 4:
                ctx=yFragment.context();
                break;

            case 5:
                ctx=xService.context();
                break;
            case 6:
                ctx=yService.context();
                break;
        }
        return ctx;
    }
    private int supportIndex()
    {
        // Resolves once: the first non-null wrapper in this order wins and is cached. With no host
        // the index stays 0 and is recomputed on every call.
        if(supportIndex!=0)return supportIndex;
        else if(xActivity!=null)supportIndex=1;
        else if(yActivity!=null)supportIndex=2;
        else if(xFragment!=null)supportIndex=3;
        else if(yFragment!=null)supportIndex=4;
        else if(xService!=null)supportIndex=5;
        else if(yService!=null)supportIndex=6;
        return supportIndex;
    }
}
